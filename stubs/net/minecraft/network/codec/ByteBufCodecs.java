// Stand-in for Minecraft 1.21.1's ByteBufCodecs: var-int-prefixed UTF-8 strings, var-longs and booleans on netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((buf, value) -> {
        long v = value;
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
    }, buf -> {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 70) {
                throw new IllegalArgumentException("VarLong too big");
            }
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    });

    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_LONG.encode(buf, (long) bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        // No length limit beyond the buffer applies here; the game caps string length and reads
        // the prefix as a var-int.
        int length = VAR_LONG.decode(buf).intValue();
        if (length > buf.readableBytes()) {
            throw new IllegalArgumentException("String longer than the buffer: " + length);
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
}
