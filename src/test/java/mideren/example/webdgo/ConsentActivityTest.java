/*
 * Robolectric tests of the consent launcher: a fresh ConsentActivity with no saved "agree" shows
 * its dialog, and the tests click its buttons or its policy link, then check the saved preference,
 * the activity started next and whether the launcher finishes. Views are found by their text with
 * AppStart's helpers, so changing the dialog's labels or the order of its text views breaks these
 * tests.
 */
package mideren.example.webdgo;

import static com.garsatix.hypnosis.AppStart.texts;
import static com.garsatix.hypnosis.AppStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsatix.hypnosis.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    /**
     * A field initializer, so every test method gets a new launcher; Robolectric starts each test
     * with empty preferences, so the dialog shows.
     */
    ConsentActivity launcher = Robolectric.buildActivity(ConsentActivity.class).setup().get();

    View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the dialog was already dismissed.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    boolean agreed() {
        return PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("agree", false);
    }

    @Test
    public void agreeIsSavedAndLaterStartsGoStraightToMainActivity() {
        // The agree button saves agree, dismisses the dialog, starts MainActivity and finishes the
        // launcher.
        withText(dialog(), "同意并继续").performClick();
        assertTrue(agreed());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // A second launch with agree saved: the count of shown dialogs stays at 1, so no new
        // dialog opens and MainActivity starts straight away.
        ConsentActivity again = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeCloses() {
        TextView disagree = withText(dialog(), "不同意并退出");
        // Layout checks: the buttons' parent has a 60 px top margin and the content text a 50 px
        // left margin.
        ViewGroup.MarginLayoutParams buttons = (ViewGroup.MarginLayoutParams) ((View) disagree.getParent()).getLayoutParams();
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) texts(dialog()).get(1).getLayoutParams();
        assertEquals(60, buttons.topMargin);
        assertEquals(50, content.leftMargin);
        disagree.performClick();
        // Disagreeing leaves agree unsaved and finishes the launcher.
        assertFalse(agreed());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void policyLinkOpensThePageFromUrllist() {
        // The second text view in drawing order holds the policy link.
        TextView content = texts(dialog()).get(1);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the policy title.
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);

        // The link starts WebViewActivity for a result, with request code 1 and the page address
        // in the xieyiurl extra.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = "file:///android_asset/policy.html";
        assertEquals(url, started.intent.getStringExtra("xieyiurl"));

        // The activity's WebView is the only child of the content frame, where setContentView puts
        // it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
