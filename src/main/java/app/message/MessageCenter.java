/*
 * Filters incoming messages against the device's own topics, stores each accepted one and raises a
 * notification for it. The constructor builds defaultTopics from package, version, installer and
 * locale, subscribes to each non-blank topic through Firebase Cloud Messaging, and creates the
 * notification channel. handleMessages drops a message whose exclude list hits any local topic or
 * whose target list misses all of them. It then inserts the message on the io scheduler and
 * notifies on the main thread if the shared instance is enabled; getInstance lazily creates that
 * shared instance.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.Observer;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import app.config.AppPrefs;
import app.message.store.Message;
import app.message.store.MessageProvider;
import app.message.store.MessageRepository;
import app.message.store.MessageViewModel;

public class MessageCenter {

    /**
     * Overwritten on the shared instance from the notification preference at the start of each
     * handleMessages call, then read when deciding whether to notify.
     */
    public boolean enabled = true;
    /**
     * A LinkedHashSet, so a value added twice is kept once and iteration follows insertion order.
     */
    public Set<String> defaultTopics;

    public static MessageCenter instance;

    public static MessageCenter getInstance(Context context) {
        // Synchronized on the class so concurrent first calls create a single instance; later
        // calls ignore the context passed.
        synchronized (MessageCenter.class) {
            if (instance == null) {
                instance = new MessageCenter(context);
            }
            return instance;
        }
    }

    public MessageCenter(Context context) {

        initDefaultTopics(context);
        subscribeDefaultTopics();

        MessageNotifier.createChannel(context);
    }

    /**
     * For package "pkg" with language "en" and country "US", the set includes "all", "pkg", "pkg_"
     * plus version code, "pkg_" plus version name, the installer name, "pkg_" plus installer,
     * "en", "US" and "en_US".
     */
    public final void initDefaultTopics(Context context) {
        defaultTopics = new LinkedHashSet<>();

        String packageName = context.getPackageName();
        String installerName = MessageUtils.getInstallerName(context);
        // With no country set, this yields an empty country topic and a combined topic such as
        // "en_".
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toUpperCase();

        Log.i("MessageCenter", "initDefaultChannels: language = " + language);
        Log.i("MessageCenter", "initDefaultChannels: country = " + country);


        defaultTopics.add("all");
        defaultTopics.add(packageName);
        defaultTopics.add(packageName + "_" + MessageUtils.getVersionCode(context));
        defaultTopics.add(packageName + "_" + MessageUtils.getVersionName(context));
        defaultTopics.add(installerName);
        defaultTopics.add(packageName + "_" + installerName);
        defaultTopics.add(language);
        defaultTopics.add(country);
        defaultTopics.add(language + "_" + country);
    }

    public void subscribeDefaultTopics() {
        for (String channel: defaultTopics) {
            try {
                String filterChannel = MessageUtils.sanitizeText(channel);
                // The sanitized text is used only for the check; the raw channel string is what
                // gets subscribed. An exception skips just that one topic.
                if (!TextUtils.isEmpty(filterChannel) && !TextUtils.equals("_", filterChannel) && !TextUtils.equals(" ", filterChannel)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(channel);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final boolean matchesTarget(List<String> tgTopic) {
        // No target list means the message is for everyone; otherwise one shared topic is enough,
        // e.g. targets ["fr", "en_US"] match a device holding "en_US".
        if (tgTopic == null || tgTopic.isEmpty()) {
            return true;
        }

        for (String topic: tgTopic) {
            Log.i("MessageCenter", "isTarget: " + topic);
            if (defaultTopics.contains(topic)) {
                Log.i("MessageCenter", "isTarget contains: " + topic);
                return true;
            }
        }

        return false;
    }

    public final boolean isExcluded(List<String> exTopic) {
        // The opposite default to matchesTarget: an empty exclude list excludes nobody, while any
        // single shared topic excludes.
        if (exTopic == null || exTopic.isEmpty()) {
            return false;
        }

        for (String topic: exTopic) {
            if (defaultTopics.contains(topic)) {
                Log.i("MessageCenter", "isExclude: " + topic);
                return true;
            }
        }

        return false;
    }

    public MessageCenter subscribeTopics(String... channels) {
        for (String topic: channels) {
            try {
                String filterChannel = MessageUtils.sanitizeText(topic);
                if (!TextUtils.isEmpty(filterChannel) && !TextUtils.equals("_", filterChannel) && !TextUtils.equals(" ", filterChannel)) {
                    // Unlike subscribeDefaultTopics, accepted topics also join defaultTopics, so
                    // they count in later target and exclude checks.
                    defaultTopics.add(topic);
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The owner must be a Fragment or itself a Context such as an activity; any other owner fails
     * the cast. The factory's create is called directly, so each call builds a new view model.
     */
    public void observeUnreadCount(androidx.lifecycle.LifecycleOwner owner, Observer<Integer> observer) {
        MessageViewModel messageSource = MessageProvider
                .createViewModelFactory(owner instanceof Fragment
                        ? ((Fragment) owner).getContext()
                        : (Context) owner)
                .create(MessageViewModel.class);
        messageSource
                .observeUnreadCount(0)
                .observe(owner, observer);
    }

    public void handleMessages(Context context, List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Notifications are gated by the singleton's enabled flag, not by this instance's; the flag
        // follows the inbox settings' notification switch.
        MessageCenter messageMgr = MessageCenter.getInstance(context);
        messageMgr.enabled = AppPrefs.getInstance(context).isShowNotiMessageCenter();

        for (Message message: messages) {
            try {
                // Exclusion is checked first, so a message that is both targeted and excluded is
                // dropped.
                if (isExcluded(message.getExTopic())) {
                    Log.i("MessageCenter", "handleMessage [1]: " + message.getTitle());
                    continue;
                }

                if (!matchesTarget(message.getTgTopic())) {
                    Log.i("MessageCenter", "handleMessage [2]: " + message.getTitle());
                    continue;
                }

                Log.i("MessageCenter", "handleMessage [3]: " + message.getTitle());

                // Stored as unread with the local receive time, replacing whatever the payload
                // carried.
                message.setRead(false);
                message.setTime(System.currentTimeMillis());

                MessageRepository messageSource = MessageProvider.createRepository(context);

                // The insert runs on the io scheduler and its id arrives on the main thread, where
                // the notification is posted. The Disposable is not kept, so the work runs to the
                // end independently of any screen.
                Single
                    .<Long>create(emitter -> emitter.onSuccess(messageSource.insert(message)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Long msgId) {
                            message.setId(msgId);
                            // Reads the flag on the shared instance, which this call set from the
                            // preference above.
                            if (messageMgr.isEnabled()) {
                                MessageNotifier.showMessageNotification(context, message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
