package com.garsatix.hypnosis;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the catalogue and the PlayCenter, so playback goes on while no activity is bound.
 */
public class MyService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * loadSleepSongs appends, so calling it twice lists every sound twice.
     */
    public List<SleepSong> songs = new ArrayList<>();
    public PlayCenter playCenter;
    /**
     * True from onBind or onRebind until onUnbind.
     */
    public boolean isbind;
    OnLoadedListener onLoadedListener;

    public class LocalBinder extends Binder {
        MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playCenter = new PlayCenter(this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        isbind = true;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        isbind = true;
    }

    /**
     * Returns true so that a later activity's bind reaches onRebind and sets isbind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        isbind = false;
        return true;
    }

    /**
     * Needs onCreate to have run first, because playCenter is built there.
     */
    public void setOnPlayListener(OnPlayListener listener) {
        playCenter.onPlayListener = listener;
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        onLoadedListener = listener;
    }

    /**
     * Fills songs with the bundled sounds (each asset is 30 s long), prepares the first one and
     * hands the list on.
     */
    public void loadSleepSongs() {
        songs.add(new SleepSong("Rain", "rain.ogg", 30000, R.drawable.icon_rain, R.drawable.cover_rain));
        songs.add(new SleepSong("Ocean", "ocean.ogg", 30000, R.drawable.icon_ocean, R.drawable.cover_ocean));
        songs.add(new SleepSong("Wind", "wind.ogg", 30000, R.drawable.icon_wind, R.drawable.cover_wind));
        songs.add(new SleepSong("White Noise", "white_noise.ogg", 30000, R.drawable.icon_white_noise, R.drawable.cover_white_noise));
        songs.add(new SleepSong("Brown Noise", "brown_noise.ogg", 30000, R.drawable.icon_brown_noise, R.drawable.cover_brown_noise));
        // Index 0 becomes the current song, which the header shows before anything plays.
        playCenter.setSleepSongs(songs, 0);
        // The listener must be set before this call, or this throws NullPointerException.
        onLoadedListener.sleepSongLoaded(songs);
    }
}
