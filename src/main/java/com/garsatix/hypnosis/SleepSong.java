/*
 * Holds one song's name, the asset path PlayCenter opens and compares to tell songs apart, its
 * declared duration, and icon and cover ints.
 */
package com.garsatix.hypnosis;

public class SleepSong {


    String name;
    String path;

    int cover;
    /**
     * In milliseconds for PlayCenter's countdown, which subtracts player positions from it.
     */
    long duration;

    int icon;

    public int getIcon() {
        return icon;
    }

    public SleepSong(String name, String path, long duration,int icon,int cover) {
        this.name = name;
        this.path = path;

        this.duration=duration;
        this.icon=icon;
        this.cover=cover;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }
}
