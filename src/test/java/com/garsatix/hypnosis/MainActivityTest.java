/*
 * Robolectric tests of MainActivity against the real MyService: the setup binds the service
 * through AppStart and builds the activity, and each test then drives it with clicks, back presses
 * and audio focus callbacks while letting simulated time pass with idle and frame. The helpers
 * read state back from three places: the service's PlayCenter (mediaPlayer, now, mode), the
 * activity's views by resource id and background drawable, and Robolectric's shadows for toasts,
 * dialogs, started activities and service bindings. Frames are paused to the clock, so any check
 * on grid rows or on text set after a post needs a frame or idle first.
 */
package com.garsatix.hypnosis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The service created in start; its songs and playCenter are what the assertions compare the
     * screen against.
     */
    MyService service;
    /**
     * Kept so that a test can take the first activity through pause, stop and destroy.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // Frames follow the clock, as on a device, instead of running the animation to its end.
        ShadowChoreographer.setPaused(true);
        // Bound before the activity is built, so a bindService the activity makes is answered with
        // this service's binder.
        service = AppStart.bindService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void idle(long millis) {
        // Advances the main looper's clock by millis and runs every message and frame due in that
        // span, so time-driven labels such as the play time move with it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int image(View view) {
        // The drawable resource id a view's background was created from, e.g. R.drawable.ic_play
        // on the header button while paused.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Lets one frame pass: the main thread's messages wait behind the pending layout. */
    void frame() {
        idle(ShadowChoreographer.getFrameDelay().toMillis());
    }

    View row(int position) {
        // A frame first, so rows bound after the last change are laid out;
        // findViewHolderForAdapterPosition returns null for a row that is not.
        frame();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    boolean highlighted(int position) {
        // A row counts as highlighted while its background child is visible.
        return row(position).findViewById(R.id.background).getVisibility() == View.VISIBLE;
    }

    void assertPlaying(int position) {
        SleepSong song = service.songs.get(position);
        // All of these must agree for playing: the player, the header's name, cover and pause
        // icon, the row highlight and the running wave animator.
        assertTrue(service.playCenter.mediaPlayer.isPlaying());
        assertEquals(song.getName(), text(R.id.play_name));
        assertEquals(song.getCover(), image(activity.findViewById(R.id.play_cover)));
        assertEquals(R.drawable.ic_puase, image(activity.findViewById(R.id.play_action)));
        assertTrue(highlighted(position));
        assertTrue(activity.mHeaderWaveHelper.animator.isRunning());
    }

    void assertPaused(int position) {
        assertFalse(service.playCenter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, image(activity.findViewById(R.id.play_action)));
        assertFalse(highlighted(position));
        assertFalse(activity.mHeaderWaveHelper.animator.isRunning());
    }

    @Test
    public void catalogueFillsTheGridAndTheHeader() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(service.songs.size() >= 5);
        assertEquals(service.songs.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < service.songs.size(); i++) {
            assertEquals(service.songs.get(i).getName(), ((TextView) row(i).findViewById(R.id.name)).getText());
            assertEquals(service.songs.get(i).getIcon(), image(row(i).findViewById(R.id.icon)));
        }
        // Before any tap the header already shows song 0, which loadSleepSongs prepares.
        assertEquals(service.songs.get(0).getName(), text(R.id.play_name));
        assertEquals(service.songs.get(0).getCover(), image(activity.findViewById(R.id.play_cover)));
        // 30000 ms shown as minutes and seconds gives 00:30.
        assertEquals("00:30", text(R.id.play_tiem));
    }

    @Test
    public void tapOnARowPlaysPausesAndSwitches() {
        row(1).performClick();
        idle(3000);
        // Three seconds into a 30 s sound the label reads 00:27, so it shows time left, not time
        // played.
        assertEquals("00:27", text(R.id.play_tiem));
        assertPlaying(1);

        // A second tap on the playing row pauses it.
        row(1).performClick();
        assertPaused(1);

        // This tap resumes row 1; the tap on row 3 then switches songs, and row 1 loses its
        // highlight.
        row(1).performClick();
        row(3).performClick();
        assertPlaying(3);
        assertFalse(highlighted(1));
    }

    @Test
    public void headerButtonPlaysAndPausesTheCurrentSong() {
        activity.findViewById(R.id.play_action).performClick();
        assertPlaying(0);
        activity.findViewById(R.id.play_action).performClick();
        assertPaused(0);
    }

    @Test
    public void repeatButtonCyclesTheModes() {
        View repeat = activity.findViewById(R.id.repeat_action);
        // Indexed by click: the i-th click moves mode from i to (i + 1) % 4 and shows icons[i], so
        // modes 1, 2, 3 and 0 are repeat one, repeat all, shuffle and no repeat.
        int[] icons = {R.drawable.repeat_one, R.drawable.repeat_all, R.drawable.shuffle, R.drawable.no_repeat};
        int[] toasts = {R.string.repeatOne, R.string.allRepeat, R.string.shuffle, R.string.noRepeat};
        for (int i = 0; i < 4; i++) {
            repeat.performClick();
            assertEquals((i + 1) % 4, service.playCenter.mode);
            assertEquals(icons[i], image(repeat));
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void completionPicksTheNextSongByMode() {
        PlayCenter center = service.playCenter;
        int last = service.songs.size() - 1;
        // Mode 2 wraps: the end of the last song starts song 0.
        center.mode = 2;
        row(last).performClick();
        // A full DURATION lets the playing sound reach its end and fire completion.
        idle(AppStart.DURATION);
        assertEquals(0, center.now);
        assertPlaying(0);

        // Mode 1 replays the same song, so now stays 0.
        center.mode = 1;
        idle(AppStart.DURATION);
        assertEquals(0, center.now);
        assertPlaying(0);

        // Mode 0 moves on from last - 1 to last and then, at the last song's end, stops instead of
        // wrapping.
        center.mode = 0;
        row(last - 1).performClick();
        idle(AppStart.DURATION);
        assertEquals(last, center.now);
        assertPlaying(last);
        idle(AppStart.DURATION);
        assertEquals(last, center.now);
        assertPaused(last);
    }

    @Test
    public void shufflePicksFromTheWholeList() {
        service.playCenter.mode = 3;
        Set<Integer> picked = new HashSet<>();
        // With the five songs loadSleepSongs adds, a uniform pick would leave a given song out of
        // all 200 draws with chance 0.8^200, about 4e-20.
        for (int i = 0; i < 200; i++) {
            service.playCenter.next();
            picked.add(service.playCenter.now);
        }
        assertEquals(service.songs.size(), picked.size());
    }

    @Test
    public void audioFocusPausesResumesAndIsGivenUp() {
        // Starting playback is what requests audio focus; the listener of that request is the one
        // driven below.
        activity.findViewById(R.id.play_action).performClick();
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // A transient loss pauses and the gain that follows resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertPaused(0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(0);
        // Paused by the user first, a transient loss and gain must not restart playback.
        activity.findViewById(R.id.play_action).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPaused(0);
        activity.findViewById(R.id.play_action).performClick();
        // A permanent loss pauses and gives up focus with that same listener.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertPaused(0);
        assertEquals(focus, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void reopeningRebuildsTheScreenFromThePlayingService() {
        // Song 2 plays for 5 s, then the first activity is destroyed; the service keeps playing,
        // so the new activity must show song 2 with 00:25 left.
        row(2).performClick();
        idle(5000);
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPlaying(2);
        assertEquals("00:25", text(R.id.play_tiem));
    }

    @Test
    public void destroyBeforeTheServiceConnectsStillUnbinds() {
        // Created and destroyed without start or resume, exactly one service connection must still
        // be unbound.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void loadingOverlayHidesOnceTheAdIsClosed() {
        // Only created, so the loading overlay is still up.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.wait).getVisibility());
        // The ad's load and close, a frame apart, far short of the overlay's 4 s cap.
        frame();
        frame();
        assertEquals(View.GONE, fresh.findViewById(R.id.wait).getVisibility());
    }

    /** Opens the picker from the alarm button and confirms its first option, 10 min. */
    void setTimer() {
        activity.findViewById(R.id.alarm_action).performClick();
        AppStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok").performClick();
        frame();
    }

    @Test
    public void sleepTimerCountsDownThenStopsPlaybackAndCloses() {
        activity.findViewById(R.id.play_action).performClick();
        setTimer();
        // Confirming the first option toasts the chosen 10 minutes.
        assertEquals(activity.getString(R.string.alramOpen) + " 00:10:00", ShadowToast.getTextOfLatestToast());
        // By the frame after confirming, the label already reads one second under 10 min.
        assertEquals("00:09:59", text(R.id.alarm_action_tv));

        // Tapping the alarm button while the timer runs cancels it.
        activity.findViewById(R.id.alarm_action).performClick();
        assertEquals(activity.getString(R.string.alramClose), ShadowToast.getTextOfLatestToast());
        // Within 2 s the countdown label is cleared.
        idle(2000);
        assertEquals("", text(R.id.alarm_action_tv));

        setTimer();
        // After the whole 10 min the player is released to null, the connection unbound, MyService
        // stopped and the activity finishing.
        idle(10 * 60 * 1000);
        Application app = RuntimeEnvironment.getApplication();
        assertNull(service.playCenter.mediaPlayer);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeWhileTheTimerRunsAndClosesOtherwise() {
        activity.findViewById(R.id.play_action).performClick();
        setTimer();
        // With the timer set, back starts the home screen instead of finishing, and playback goes
        // on.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
        assertTrue(service.playCenter.mediaPlayer.isPlaying());

        activity.findViewById(R.id.alarm_action).performClick();
        // Once the timer is cancelled, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
