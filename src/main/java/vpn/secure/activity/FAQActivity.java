/*
 * Shows a FAQ screen whose layout comes from getLayoutId; onCreate sets the toolbar title, and a
 * tap on the back image, bound through FAQActivity_ViewBinding, finishes the activity.
 */
package vpn.secure.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.BaseActivity;

public class FAQActivity extends BaseActivity {

    @BindView(2131296737)
    public TextView mTextTitleActionbar;
    @BindView(2131296480)
    public ImageView ivBack;

    @Override
    public int getLayoutId() {
        return 2131492893;
    }

    @OnClick(2131296480)
    public void back() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
    }

    public final void setupTitle() {
        // The int overload of setText treats the number as a string resource id and loads that
        // text.
        mTextTitleActionbar.setText(2131755094);
    }
}
