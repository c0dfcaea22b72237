/*
 * Displays one message in a WebView: either a bundled HTML page when started in header mode, or
 * the URL stored as a message's body, looked up by the id extra. onCreate sets up the view model,
 * reads extras, binds views and then loads, since loading needs both the view model and the bound
 * views. After a stored message loads it is marked read and a connectivity receiver is registered
 * that reloads the page when the network returns; onDestroy unregisters it and tears down the
 * WebView. Links using http or https are handed to an external viewer instead of being followed in
 * the page.
 */
package vpn.secure.noticenter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import app.message.BaseActivity;
import app.message.store.Message;
import app.message.store.MessageProvider;
import app.message.store.MessageViewModel;
import app.message.store.MessageViewModelFactory;

public class MessageDetailActivity extends BaseActivity {

  public WebView webView;
  public View errorView;
  public ProgressBar progressBar;
  public MessageViewModel viewModel;
  public Message message;
  public ConnectivityReceiver receiver;
  /**
   * Read from the "from_noti" extra; false when the extra is missing.
   */
  public boolean fromNotification = false;
  public static final String KEY_MC_HEADER = "vpn_mc_header";
  public static final String KEY_MC_TITLE = "vpn_mc_title";
  public static final String KEY_MC_ID = "vpn_mc_id";
  /**
   * True when the starting intent carries KEY_MC_HEADER; selects the bundled asset page in
   * loadPage and skips the message lookup.
   */
  public boolean headerMode = false;

  @Override
  public int getLayoutResId() {
    return R.layout.activity__message_detail;
  }

  /**
   * Called only after a stored message loads, so header mode never gets connectivity reloads; a
   * registration failure is logged and leaves the page without them.
   */
  public final void registerNetworkReceiver() {
    try {
      receiver = new ConnectivityReceiver();
      registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void showErrorState() {
    errorView.setVisibility(View.VISIBLE);
    TextView textView = findViewById(R.id.messageError);
    textView.setText(getString(R.string.message_wasnt_found));
  }

  public final void readIntentExtras() {
    Intent intent = getIntent();
    if (intent == null) return;

    fromNotification = intent.getBooleanExtra("from_noti", false);
  }

  /**
   * The receiver is null in header mode or when loading failed, so nothing is unregistered then;
   * other errors are logged and ignored.
   */
  public final void unregisterNetworkReceiver() {
    try {
      if (receiver != null) {
        unregisterReceiver(receiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setupViewModel();
    readIntentExtras();
    bindViews();
    loadMessage();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterNetworkReceiver();
    releaseWebView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The page is reloaded on every resume; if the layout has no WebView the screen closes
    // instead.
    if (webView != null) {
      webView.reload();
    } else {
      super.finish();
    }
  }

  @Override
  public String getTitleText() {
    return getIntent().getStringExtra(KEY_MC_TITLE);
  }

  public final void releaseWebView() {
    try {
      // The WebView is detached from its parent before destroy so the view hierarchy no longer
      // holds it; any failure is logged and ignored.
      if (webView == null) return;
      webView.removeAllViews();
      ViewManager parent = (ViewManager) webView.getParent();
      parent.removeView(webView);
      webView.destroy();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void loadMessage() {
    Intent intent = getIntent();

    headerMode = intent.getBooleanExtra(KEY_MC_HEADER, false);

    if (headerMode) {
      configureWebView();
      loadPage();
      return;
    }

    // A missing id extra yields 0, which is passed to the lookup as is.
    long messageId = intent.getLongExtra(KEY_MC_ID, 0);

    viewModel.findMessage(messageId).subscribe(new io.reactivex.SingleObserver<Message>() {
      @Override
      public void onSubscribe(Disposable disposable) {
        disposables.add(disposable);
      }

      @Override
      public void onSuccess(Message message) {
        MessageDetailActivity.this.message = message;

        // An empty or null body counts as not found, and the message is then left unread.
        if (TextUtils.isEmpty(MessageDetailActivity.this.message.getBody())) {
          showErrorState();
          return;
        }

        // The read flag is set on the local copy and also stored through the view model before the
        // page loads.
        MessageDetailActivity.this.message.setRead(true);
        viewModel.markAsReadSilently(MessageDetailActivity.this.message);
        configureWebView();
        loadPage();
        registerNetworkReceiver();
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();
        showErrorState();
      }
    });
  }

  public final void setupViewModel() {
    MessageViewModelFactory factory = MessageProvider.createViewModelFactory(this);
    // Created directly from the factory rather than through a ViewModelProvider, so each onCreate
    // gets a fresh instance.
    viewModel = factory.create(MessageViewModel.class);
  }

  public final void bindViews() {
    webView = findViewById(R.id.webView);
    progressBar = findViewById(R.id.progress);
    errorView = findViewById(R.id.messageDetailError);
  }

  public final void configureWebView() {
    // Starts at 63 percent of full size, paired with the wide viewport set below.
    webView.setInitialScale(63);

    WebSettings settings = webView.getSettings();
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setNeedInitialFocus(false);
    // Doubles the user's font scale as a percentage, e.g. fontScale 1.0 gives 200 and 1.3 gives
    // 260.
    settings.setTextZoom((int) (getResources().getConfiguration().fontScale * 200));
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setDefaultTextEncodingName("UTF-8");
    settings.setUseWideViewPort(true);
    // Needed for the javascript: script injected in onPageFinished.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    webView.setWebViewClient(new WebViewClient() {

      @TargetApi(21)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(webView, url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only http and https are sent out; returning true stops the WebView from loading them
        // itself, while other schemes keep the default handling.
        boolean httpProtocol = TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https");
        if (httpProtocol) {
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          return true;
        } else {
          return super.shouldOverrideUrlLoading(view, url);
        }
      }

      @TargetApi(23)
      @Override
      public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        Log.i("MessageDetailActivity", "onReceivedError: [1] " + error.getErrorCode() + ", " + error.getDescription());
        showLoadError(webView);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i("MessageDetailActivity", "onReceivedError: [2]");
        showLoadError(view);
      }

      // Blanks the WebView before hiding it so the failed page is not left behind; if any step
      // throws, the activity closes.
      public final void showLoadError(WebView webView) {
        try {
          webView.loadUrl("about:blank");
          webView.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          errorView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          e.printStackTrace();
          finish();
        }
      }

      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {
        // Keeps the default handling, which cancels the load on a certificate error.
        super.onReceivedSslError(view, handler, sslError);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        // Hides the page's own header and footer elements
        String jsCode = "(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()";
        // The same script runs twice, before and after the view is made visible; getElementById
        // returns null for a missing element, so without a footer the script stops before hiding
        // the header.
        view.loadUrl("javascript:" + jsCode);
        view.setVisibility(View.VISIBLE);
        view.loadUrl("javascript:" + jsCode);
      }
    });
  }

  /**
   * Reports true while a network is connected or still connecting; no active network or any
   * exception gives false.
   */
  public final boolean isNetworkConnected() {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnectedOrConnecting();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public final void loadPage() {
    try {
      // In header mode the page comes from the app's assets; otherwise the message body is loaded
      // as a URL, and any failure closes the activity.
      String url = headerMode ? "file:///android_asset/html/vpn.html" : message.getBody();
      webView.loadUrl(url);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  /**
   * On reconnect the error view is hidden and the page reloaded; on loss the error view is shown
   * over the current page.
   */
  public void onConnectivityChanged() {
    if (isNetworkConnected()) {
      errorView.setVisibility(View.GONE);
      loadPage();
    } else {
      errorView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * An inner class, so each connectivity broadcast calls back into this activity instance.
   */
  public final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      onConnectivityChanged();
    }
  }
}
