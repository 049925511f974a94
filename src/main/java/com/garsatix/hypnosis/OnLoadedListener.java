/*
 * Callback for delivering a loaded list of songs to the screen.
 */
package com.garsatix.hypnosis;

import java.util.List;

public interface OnLoadedListener {
    void sleepSongLoaded(List<SleepSong> list);
}
