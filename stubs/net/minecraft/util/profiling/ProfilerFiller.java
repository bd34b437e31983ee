// Stand-in for Minecraft 1.21.1's ProfilerFiller: a profiler that records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
