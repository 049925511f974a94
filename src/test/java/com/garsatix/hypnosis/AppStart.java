package com.garsatix.hypnosis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: does Android's part (the bundled sounds'
 * media info, the real MyService handed to bindService), starts the manifest's launcher activity
 * and prints the texts that the top window shows. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Every bundled sound is 30 s long. */
    static final int DURATION = 30000;

    /** Creates the real MyService and hands its binder to bindService, as Android does. */
    static MyService bindService() {
        // Robolectric's player knows no media, so every data source gets a 30 s length and a 0 ms
        // prepare delay. This must be set before the service creates its player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyService.class);
        // create() runs onCreate, which builds the PlayCenter.
        MyService service = Robolectric.buildService(MyService.class, intent).create().get();
        // Without this, Robolectric's bindService never connects. With it, every bind to this
        // component gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyService.class), service.onBind(intent));
        return service;
    }

    /** The text views under root, in drawing order. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        // Subclasses such as Button count as text, and nothing under a TextView is searched.
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    public static TextView withText(View root, String text) {
        for (TextView view : texts(root)) {
            // Compares the shown characters, so styled text matches its plain string.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        // Throws instead of returning null, so a test fails at the missing label.
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void start() throws Exception {
        bindService();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The manifest's launcher activity, looked up the way the home screen does it.
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        // Runs posted work such as showing a dialog or starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is the top one.
        View top = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Started " + launcher + "; the screen shows:");
        for (TextView view : texts(top)) {
            System.out.println("  " + view.getText());
        }
    }
}
