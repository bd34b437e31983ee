// Stand-in for Minecraft 1.21.1's DeltaTracker: the timing of a frame, which nothing here reads.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
