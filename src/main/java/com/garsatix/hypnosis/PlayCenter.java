/*
 * Plays songs from the app's assets through one shared MediaPlayer and reports to an
 * OnPlayListener. setSleepSongs must run before play, action or next, since they read cSleepSong
 * or sleepSongs. play loads a new path or resumes the current one; on completion, focus is
 * released and next picks the following index by mode, then calls play. A Handler ticks each
 * second while playing to report the remaining time.
 */
package com.garsatix.hypnosis;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class PlayCenter {
    private static final String TAG = "PlayCenter";
     Context context;
    public int now=0;
    public int mode;
    /**
     * Index given to the previous play; it is reported to onStopPlay on a switch and compared in
     * shuffle.
     */
    int last;
    public int duration;
    public SleepSong cSleepSong;
    public MediaPlayer mediaPlayer;
    public List<SleepSong> sleepSongs;
    public  OnPlayListener onPlayListener;
    private AudioManager mAm;
    /**
     * True only if the last transient loss interrupted playback, so a gain never starts a song
     * that was paused.
     */
    boolean pausedByLoss;


    /**
     * Transient loss pauses, a later gain resumes the same song at the same position only if that
     * loss paused it, and permanent loss gives up focus before pausing.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause while focus is temporarily lost

                pausedByLoss=mediaPlayer!=null&&mediaPlayer.isPlaying();
                stop(now);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // cSleepSong is unchanged, so play takes the same-path branch and resumes at the
                // paused position.
                if (pausedByLoss) play(now,cSleepSong);

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAm.abandonAudioFocus(afChangeListener);

                // Stop playback
                stop(now);

            }
        }
    };
    /**
     * play does nothing, not even a state update, unless focus on the music stream is granted.
     */
    private boolean  requestFocus() {
        // Request audio focus for playback
        int requestResult = mAm.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        return   requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

    }

    public PlayCenter(Context context, OnPlayListener listener) {
        this.context = context;
        this.onPlayListener=listener;

        mAm=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer=new MediaPlayer();
        // Focus is released here because play requests it again; in mode 0 at the list end, next()
        // stops without requesting it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAm.abandonAudioFocus(afChangeListener);
                next();

            }
        });


    }



    /**
     * Precondition: cSleepSong is set, by setSleepSongs or an earlier play.
     */
    public void play(int now, SleepSong sleepSong) {


        Log.d(TAG, "play: "+now+"   "+sleepSong.getPath());
        if (requestFocus()){
        try {
            // Same path means the song already loaded, so start() resumes without reloading.
            if (mediaPlayer!=null &&cSleepSong.getPath().equals(sleepSong.getPath())){
                mediaPlayer.start();
            }else{
                if (mediaPlayer==null){
                    mediaPlayer=new MediaPlayer();
                }
                // reset returns the player to idle, the only state that accepts setDataSource.
                mediaPlayer.reset();
                AssetFileDescriptor afd= context.getAssets().openFd(sleepSong.getPath());
                mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getDeclaredLength());
                afd.close();

                mediaPlayer.prepare();
                duration=mediaPlayer.getDuration();
                mediaPlayer.start();
                // A switch never goes through stop(), so the previous index is told here that it
                // stopped.
                onPlayListener.onStopPlay(last);

            }



            // Clearing pending ticks keeps a single one-second loop running, however often play
            // runs.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);

        } catch (IOException e) {
            e.printStackTrace();
        }
            onPlayListener.onStartPlay(now,sleepSong);
            cSleepSong=sleepSong;


        this.now =now;
            last=this.now;


    }}
    public void stop(int now) {
        if (mediaPlayer!=null){
            mediaPlayer.pause();
            onPlayListener.onStopPlay(now);
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Only a tap on the song now playing pauses it; a different path or a paused player plays.
     * E.g. tapping row 5 while row 3 plays switches songs.
     */
    public void action(int adapterPosition,SleepSong sleepSong) {



        if (sleepSong!=null&&mediaPlayer!=null) {
            if (!sleepSong.getPath().equals(cSleepSong.getPath())||!mediaPlayer.isPlaying() ){
                play(adapterPosition,sleepSong);

            } else {
                if (mediaPlayer.isPlaying()){
                    stop(adapterPosition);
                } else {
                    play(adapterPosition,sleepSong);
                }
        }



        }

    }

    /**
     * Called when a song completes; mode chooses the next song: 0 plays once in order, 1 repeats
     * the song, 2 loops the list, 3 shuffles.
     */
    public void next() {

        // Example with four songs: now 3 becomes 4, is clamped back to 3, and playback stops.
        if (mode==0){
            now++;
            if (now>=sleepSongs.size()){
                    now=sleepSongs.size()-1;
                    stop(now);
                    return;
            }
        }else if (mode==1){
            // play sees the same path and only calls start(), so this seek is what restarts the
            // song.
            mediaPlayer.seekTo(0);
        }else if (mode==2){
            now++;
            if (now>=sleepSongs.size()){
                now=0;
            }
        }else if (mode==3){
            // A uniform pick over the whole list, 0 to size-1.
            now=(int)(Math.random()*sleepSongs.size());

            // last still holds the index that just finished, so equality means the draw repeated
            // it.
            if (now==last){
                mediaPlayer.seekTo(0);
            }

        }
        play(now,sleepSongs.get(now));


    }

    /**
     * Prepares the song at now without starting it, so the first play of that song resumes it; now
     * must be a valid index.
     */
    public void setSleepSongs(List<SleepSong> sleepSongs,int now)  {
        this.sleepSongs=sleepSongs;
        cSleepSong=sleepSongs.get(now);
        this.now=now;

        try {
            AssetFileDescriptor afd=context.getAssets().openFd(cSleepSong.getPath());
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getDeclaredLength());
            afd.close();
            mediaPlayer.prepare();
            duration=mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Remaining time is the declared duration minus the position, e.g. 600000 - 150000 =
            // 450000 ms; the loop ends once the player stops playing.
            if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                onPlayListener.onProgress((int)(cSleepSong.getDuration()-mediaPlayer.getCurrentPosition()));
                sendEmptyMessageDelayed(0,1000);
            }



        }
    };
}
