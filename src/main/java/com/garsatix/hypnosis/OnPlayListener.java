/*
 * Callbacks PlayCenter uses to report song start, stop and remaining time.
 */
package com.garsatix.hypnosis;

public interface OnPlayListener {
    public void onStartPlay(int now,SleepSong sleepSong);
    public void onStopPlay(int now);
    public void onProgress(int progress);
}
