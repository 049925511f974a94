package mideren.example.webdgo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose address comes in the extra "xieyiurl".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The WebView is the whole content view, the only child of android.R.id.content.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("xieyiurl"));
    }
}
