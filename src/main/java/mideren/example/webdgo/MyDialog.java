/*
 * Shows a consent dialog whose views are all built in code. The constructor reads two URLs from
 * the urllist.json asset; onCreate lays out a title, a message in which the policy name is a link
 * that opens WebViewActivity with the privacy URL, and two text buttons. Declining dismisses the
 * dialog and finishes the host activity; agreeing stores agree=true in the default shared
 * preferences, starts the activity named by the MJStartActivity manifest meta-data, and finishes
 * the host.
 */
package mideren.example.webdgo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDialog extends Dialog {

    /**
     * Cast from the constructor's Context, so a non-Activity context throws ClassCastException.
     */
    Activity mContext;
    private String mPrivacyPolicyUrl, mUserAgreementUrl;

    public MyDialog(Context context) {
        super(context);
        mContext = (Activity) context;
        // Runs before onCreate so the link handler has the URL; on a read or JSON error, the error
        // is printed and the URLs stay null.
        getUrl();
    }

    private void getUrl() {
        try {
            AssetManager assetManager = mContext.getAssets();
            InputStreamReader is = new InputStreamReader(assetManager.open("urllist.json"), "UTF-8");
            BufferedReader br = new BufferedReader(is);
            String readline = "";
            StringBuilder sb = new StringBuilder();
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            br.close();
            is.close();
            JSONObject mJSONObject = new JSONObject(sb.toString());
            // getString throws if a key is missing, and the user agreement key is read first, so
            // its absence leaves both URLs null.
            mUserAgreementUrl = mJSONObject.getString("UserAgreementUrl");
            mPrivacyPolicyUrl = mJSONObject.getString("PrivacyPolicyUrl");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams layoutParams_mTop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout mTop = new LinearLayout(mContext);
        mTop.setLayoutParams(layoutParams_mTop);
        mTop.setOrientation(LinearLayout.VERTICAL);
        mTop.setBackgroundColor(Color.parseColor("#ffffffff"));

        LinearLayout.LayoutParams layoutParams_mTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_mTitle.gravity = Gravity.CENTER_HORIZONTAL;
        TextView mTitle = new TextView(mContext);
        // Layout margins here are raw pixels, not density-independent units.
        layoutParams_mTitle.leftMargin = 30;
        layoutParams_mTitle.topMargin = 30;
        // The title reads: user agreement and privacy policy.
        mTitle.setText("用户协议与隐私政策");
        // setTextSize with one argument takes scaled pixels.
        mTitle.setTextSize(22);
        mTitle.setTextColor(Color.parseColor("#ff333333"));
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTop.addView(mTitle, layoutParams_mTitle);
        LinearLayout.LayoutParams layoutParams_mContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams_mContent.leftMargin = 50;
        layoutParams_mContent.rightMargin = 50;
        layoutParams_mContent.topMargin = 10;
        TextView mContent = new TextView(mContext);
        StringBuilder contentText = new StringBuilder();
        contentText.append("欢迎使用").append("我们的应用").append("!");
        contentText.append("\n我们非常重视您的隐私和个人信息保护。在您使用").append("本应用").append("前，请认真阅读《隐私政策》及了解其条款，您同意并接受全部条款后方可开始使用").append("本应用").append("。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。");
        mContent.setTextSize(16);
        mContent.setTextColor(Color.parseColor("#ff595959"));
        String source = contentText.toString();
        SpannableString ss = new SpannableString(source);

        // The link runs from just after the first 阅读 to the first 及, covering 《隐私政策》 in the
        // current text. Edits must keep 及 present and after the first 阅读, or setSpan throws for
        // the reversed range.
        int k = source.indexOf("阅读");
        int j = source.indexOf("及");


        ss.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("xieyiurl", mPrivacyPolicyUrl);
                // WebViewActivity must read the address under the extra key xieyiurl; request code
                // 1 returns any result to the host activity.
                mContext.startActivityForResult(intent, 1);
            }
        }), k + "阅读".length(), j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mContent.setText(ss);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTop.addView(mContent, layoutParams_mContent);

        LinearLayout.LayoutParams layoutParams_mRelative = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        layoutParams_mRelative.leftMargin = 30;
        layoutParams_mRelative.topMargin = 60;
        mTop.addView(mRelativeLayout, layoutParams_mRelative);

        RelativeLayout.LayoutParams disagree_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView disagree = new TextView(mContext);
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish keeps the dialog window from outliving its activity.
                dismiss();
                mContext.finish();
            }
        });
        // The button texts read: disagree and exit, and agree and continue.
        disagree.setText("不同意并退出");
        disagree.setTextSize(16);
        disagree.setTextColor(Color.parseColor("#ffcccccc"));
        disagree_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        disagree_Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        disagree_Params.leftMargin = 80;
        disagree_Params.topMargin = 10;
        disagree_Params.bottomMargin = 30;
        mRelativeLayout.addView(disagree, disagree_Params);
        RelativeLayout.LayoutParams agree_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView agree = new TextView(mContext);
        agree.setText("同意并继续");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before the next activity
                // starts.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("agree", true).commit();
                dismiss();
                //跳转至MJ启动界面
                Intent mjIntent = new Intent();
                // The meta-data value must be a full class name in this app's package, as
                // setClassName resolves it against mContext.
                mjIntent.setClassName(mContext, getmetaData("MJStartActivity"));
                mContext.startActivity(mjIntent);
                // Zero resources disable the transition animation.
                mContext.overridePendingTransition(0, 0);
                mContext.finish();
            }
        });
        agree.setTextSize(16);
        agree.setTextColor(Color.parseColor("#ff00c853"));
        agree_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        agree_Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        agree_Params.rightMargin = 80;
        agree_Params.topMargin = 10;
        agree_Params.bottomMargin = 30;
        mRelativeLayout.addView(agree, agree_Params);

        setContentView(mTop);
    }

    /**
     * Reads a named string from the meta-data attached to the application in the manifest.
     */
    private String getmetaData(String metaDataName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(mContext.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getString(metaDataName);
    }

    /**
     * Link span drawn blue and underlined on white; clicks go to the wrapped listener, and a null
     * listener ignores them.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#43A5FF"));//设置文字颜色
            ds.setUnderlineText(true);//设置下划线
            ds.bgColor = Color.WHITE;
        }

        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }
}
