/*
 * Shows one of two HTML pages bundled in the app assets, the terms or the policy, in a WebView and
 * sets the action bar title to match. Both choices come from the "tos_pol" string extra of the
 * launching intent. The back arrow view and the action bar home item both close the screen.
 */
package vpn.secure.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.BaseActivity;

public class ViewWebPolicy extends BaseActivity {

    @BindView(R.id.mTextTitleActionbar)
    public TextView mTextTitleActionbar;
    @BindView(R.id.ivBack)
    public ImageView ivBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_web;
    }

    /**
     * Any value other than "tos", including a missing extra (null), gets the policy title;
     * TextUtils.equals compares null without throwing.
     */
    public final void showTitle(String tos_pol) {
        if (TextUtils.equals(tos_pol, "tos")) {
            mTextTitleActionbar.setText(getString(R.string.settings_menu_tos));
        } else {
            mTextTitleActionbar.setText(getString(R.string.settings_menu_policy));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = findViewById(R.id.mWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//cache or network
        webSettings.setBlockNetworkImage(true);//block network image
        webSettings.setNeedInitialFocus(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (getIntent() != null) {
            // Title and page are chosen by the same test, so they always agree: "tos" gives the
            // terms page and title, anything else the policy page and title.
            String tos_pol = getIntent().getStringExtra("tos_pol");
            showTitle(tos_pol);
            if (TextUtils.equals(tos_pol, "tos")) {
                webView.loadUrl("file:///android_asset/tos.html");
            } else {
                webView.loadUrl("file:///android_asset/pol.html");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item closes the activity just as ivBack does, and the call still goes on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        finish();
    }
}
