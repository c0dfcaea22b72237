/*
 * Shows the message inbox as a swipeable list fed by a view model's observed message stream,
 * switching between the list, an empty placeholder and a loading view as the item count changes.
 * onCreateView wires everything in a fixed order: the view model first, because binding views ends
 * by building the adapter around it, then the clear-all dialog and the banner ad. One-shot
 * subscriptions go into a shared disposable container that is cleared on stop and disposed on
 * destroy. A message flagged for opening is looked up and opened on each resume until that
 * succeeds.
 */
package vpn.secure.noticenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.android.gocmod.RemoveAds;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;

import app.config.AppPrefs;

import app.message.MessageAdapter;
import app.message.MessageUtils;
import app.message.SwipeCallback;
import app.message.store.Message;
import app.message.store.MessageProvider;
import app.message.store.MessageViewModel;
import app.message.store.MessageViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;

import vpn.secure.activity.SettingsInboxActivity;

public class InboxFragment extends Fragment {

  /**
   * Holds the lookup subscription from openMessage; clear() in onStop drops it but keeps the
   * container usable, while dispose() in onDestroy makes any later add dispose its item at once.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  public RecyclerView recyclerView;
  public MessageAdapter adapter;
  public Context context;
  public MessageViewModel viewModel;
  public AlertDialog dialog;
  public View emptyView;
  /**
   * When true, the next resume opens the message with id messageId; it is reset only after a
   * successful open, so a failed lookup is retried on later resumes.
   */
  public boolean pendingOpen;
  public View loadingView;
  public long messageId;
  public View headerView;
  public FrameLayout adContainer;

  public void showDialog() {
    dialog.show();
  }

  /**
   * Does nothing unless pendingOpen is set; otherwise looks up messageId through the view model,
   * hands the result to MessageUtils and clears the flag so the same message is not reopened on
   * the next resume.
   */
  public void openMessage() {
    if (!pendingOpen) {
      Log.i("InboxFragment", "handleOpenMessage: [1]");
      return;
    } else {
      Log.i("InboxFragment", "handleOpenMessage: [2] " + messageId);
    }

    viewModel.findMessage(messageId).subscribe(new io.reactivex.SingleObserver<Message>() {
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
      }

      @Override
      public void onSuccess(Message message) {
        Log.i("InboxFragment", "handleOpenMessage: [3]");
        MessageUtils.openMessage(context, message);
        pendingOpen = false;
      }

      // pendingOpen stays true here, so the lookup runs again on the next onResume.
      @Override
      public void onError(Throwable e) {
        Log.i("InboxFragment", "handleOpenMessage: [4]");
        e.printStackTrace();
      }
    });
  }

  public void markAllAsRead() {
    adapter.markAllAsRead();
  }

  /**
   * Picks the visible state from the adapter's current count, e.g. 3 items shows the list and 0
   * shows the empty placeholder; both paths also hide the loading view.
   */
  public final void updateEmptyState() {
    if (adapter.getItemCount() > 0) {
      showContent();
    } else {
      showEmpty();
    }

    // Asks the activity to rebuild its options menu so it can reflect whether the list is empty.
    requireActivity().invalidateOptionsMenu();
  }

  public final void showContent() {
    emptyView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    requireActivity().invalidateOptionsMenu();
  }

  public final void showEmpty() {
    emptyView.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    requireActivity().invalidateOptionsMenu();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState
  ) {
    Log.i("InboxFragment", "onCreateView: ");
    View view = inflater.inflate(R.layout.fragment__inbox, container, false);
    setHasOptionsMenu(true);
    // Has to run before bindViews, which builds the adapter with viewModel.
    initViewModel();
    bindViews(view);
    setupDialog();
    setupAdBanner();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    adapter.disposeSubscriptions();
    disposables.dispose();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The checks are not chained with else, but the ids differ, so at most one action runs and the
    // click is always passed on to the superclass.
    int id = item.getItemId();

    if (id == android.R.id.home) {
      requireActivity().onBackPressed();
    }

    if (id == R.id.clearButton) {
      markAllAsRead();
    }

    if (id == R.id.markAllRead) {
      showDialog();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    if (isDetached()) {
      super.onPause();
      return;
    }

    // The dialog is null until onCreateView has run; a showing confirmation is dismissed so it
    // does not stay open across the pause.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-evaluated on every resume so a purchase recorded in preferences hides the banner when the
    // user returns; it can also show a container that a failed ad load had hidden.
    adContainer.setVisibility(AppPrefs.getInstance(context).isPurchased() ? View.GONE : View.VISIBLE);
    openMessage();
  }

  @Override
  public void onStop() {
    super.onStop();
    adapter.clearSubscriptions();
    disposables.clear();
  }

  /**
   * Builds a banner view, adds it to adContainer and sizes it to full width and 90 dp on tablets
   * or 50 dp on phones, converted to pixels for the device density.
   */
  public final void setupAdBanner() {
    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, "YOUR_AD_UNIT_ID", requireActivity());
    adContainer.addView(adView);
    adView.setAdLoadListener(new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd ad) {

      }

      @Override
      public void failedToReceiveAd(int code) {
        if (adContainer != null) {
          adContainer.setVisibility(View.GONE);
        }
      }
    });

    boolean isTablet = AppLovinSdkUtils.isTablet(requireActivity());
    int heightPx = AppLovinSdkUtils.dpToPx(getActivity(), isTablet ? 90 : 50 );
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
    adView.setLayoutParams(params);

    RemoveAds.adv();
  }

  /**
   * Builds the clear-all confirmation once per view; the positive lambda's dialog parameter
   * shadows the field, and confirming calls adapter.clearAll, read at click time.
   */
  public final void setupDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.message_center_clear_all_questions);
    builder.setMessage(R.string.message_center_clear_all_messages);
    builder.setNegativeButton(
            R.string.message_center_clear_all_cancel,
            (dialogInterface, which) -> dialog.dismiss()
    );
    builder.setPositiveButton(
            R.string.message_center_clear_all_ok,
            (dialog, which) -> adapter.clearAll()
    );
    dialog = builder.create();
  }

  public final void observeMessages() {
    // Tied to the view lifecycle, so updates stop when the view is destroyed; each emission
    // replaces the adapter items and then recomputes the empty or content state.
    viewModel.observeMessages().observe(getViewLifecycleOwner(), messages -> {
      adapter.setItems(messages);
      updateEmptyState();
    });
  }

  /**
   * Needs context and viewModel set and recyclerView bound; the swipe callback works on the same
   * adapter instance, and observation starts last so the first emission reaches an attached
   * adapter.
   */
  public final void setupRecyclerView() {
    adapter = new MessageAdapter(context, viewModel);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    ItemTouchHelper.Callback callback = new SwipeCallback(adapter);
    ItemTouchHelper helper = new ItemTouchHelper(callback);
    helper.attachToRecyclerView(recyclerView);

    observeMessages();
  }

  public final void initViewModel() {
    Log.i("InboxFragment", "initViewModel: ");
    MessageViewModelFactory factory = MessageProvider.createViewModelFactory(context);
    // Scoped to this fragment, so the same view model instance is returned across configuration
    // changes.
    viewModel = new ViewModelProvider(this, factory).get(MessageViewModel.class);
  }

  public final void bindViews(View view) {
    recyclerView = view.findViewById(R.id.storeRecyclerView);
    emptyView = view.findViewById(R.id.llEmptyList);
    loadingView = view.findViewById(R.id.progressBarHolder);
    headerView = view.findViewById(R.id.messageHeader);
    adContainer = view.findViewById(R.id.adContainer);

    // Opens the detail screen in header mode, which shows a bundled page instead of a stored
    // message.
    headerView.setOnClickListener(v -> {
      Intent intent = new Intent(context, MessageDetailActivity.class);
      intent.putExtra(MessageDetailActivity.KEY_MC_HEADER, true);
      intent.putExtra(MessageDetailActivity.KEY_MC_TITLE, getString(R.string.message_display_center));
      startActivity(intent);
    });

    View testClickView = view.findViewById(R.id.testClick);
    testClickView.setVisibility(View.GONE);

    View backButton = view.findViewById(R.id.back);
    backButton.setOnClickListener(v -> startActivity(new Intent(context, SettingsInboxActivity.class)));

    setupRecyclerView();
  }
}
