// Stand-in for Minecraft 1.21.1's NbtIo: writes a CompoundTag to a file as typed, named entries and reads it back.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class NbtIo {
    private static final int INT = 3;
    private static final int FLOAT = 5;
    private static final int DOUBLE = 6;
    private static final int BOOLEAN = 1;

    public static void write(CompoundTag tag, Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
            // An entry count is written first and no end byte follows, so these files differ from
            // the game's NBT layout, which opens with a compound tag header and closes the
            // compound with a zero type byte.
            out.writeInt(tag.values.size());
            for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer v) {
                    out.writeByte(INT);
                    out.writeUTF(entry.getKey());
                    out.writeInt(v);
                } else if (value instanceof Float v) {
                    out.writeByte(FLOAT);
                    out.writeUTF(entry.getKey());
                    out.writeFloat(v);
                } else if (value instanceof Double v) {
                    out.writeByte(DOUBLE);
                    out.writeUTF(entry.getKey());
                    out.writeDouble(v);
                } else {
                    out.writeByte(BOOLEAN);
                    out.writeUTF(entry.getKey());
                    out.writeBoolean((Boolean) value);
                }
            }
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        CompoundTag tag = new CompoundTag();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int type = in.readByte();
                String key = in.readUTF();
                switch (type) {
                    case INT -> tag.putInt(key, in.readInt());
                    case FLOAT -> tag.putFloat(key, in.readFloat());
                    case DOUBLE -> tag.putDouble(key, in.readDouble());
                    case BOOLEAN -> tag.putBoolean(key, in.readBoolean());
                    default -> throw new IOException("Unknown tag type " + type + " in " + path);
                }
            }
        }
        return tag;
    }
}
