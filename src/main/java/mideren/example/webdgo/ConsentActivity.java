package mideren.example.webdgo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: shows the consent dialog until "agree" is saved, then goes straight to the activity
 * named in the manifest meta-data MJStartActivity.
 */
public class ConsentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "agree" is false until saved, so the first start always shows the dialog.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("agree", false)) {
            MyDialog dialog = new MyDialog(this);
            // Only its two buttons end it.
            dialog.setCancelable(false);
            dialog.show();
            // Returns without finish(), so the dialog keeps this activity's window to show on.
            return;
        }
        try {
            Intent mjIntent = new Intent();
            // The class name is resolved in this app's package, so the meta-data must name one of
            // its activities.
            mjIntent.setClassName(this, getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("MJStartActivity"));
            startActivity(mjIntent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Finishes even if the lookup failed, so the launcher never stays behind the started
        // activity.
        finish();
    }
}
