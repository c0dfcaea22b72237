/*
 * Base class for screens with a toolbar. attachBaseContext swaps in a context localized by
 * LocaleUtils before anything else runs. onCreate inflates the subclass layout and then configures
 * the toolbar. The toolbar's home button is routed to back navigation. Subclasses supply the
 * layout and title through the two abstract methods, and reactive subscriptions collected in
 * disposables are cleared on each stop and disposed on destroy.
 */
package app.message;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import io.reactivex.disposables.CompositeDisposable;

import app.util.LocaleUtils;

import vpn.secure.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Cleared in onStop, so subscriptions added here last only until the screen stops; after
     * onDestroy disposes it, anything added is disposed at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    static {
        // Lets vector drawables, such as the toolbar's back arrow, load through compat resources
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar, which looks up R.id.toolbar in it; a layout
        // without that id leaves toolbar null and setupToolbar throws.
        setContentView(getLayoutResId());
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the toolbar's home button acts as back
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Still delegates to super after handling home, so the returned value is whatever the
        // superclass reports.
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_color_text_primary_inverse));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    public abstract int getLayoutResId();

    public abstract String getTitleText();
}
