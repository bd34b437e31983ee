// Stand-in for Minecraft 1.21.1's DeltaTracker: the partial tick of a frame.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = partialTick -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
