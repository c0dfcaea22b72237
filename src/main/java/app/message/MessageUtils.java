/*
 * Helpers for the message feature: app and installer details, URL classification, and the routing
 * that decides what a tapped message opens. openMessage marks the message read and then chooses a
 * popup, the detail screen or a dialog. handleAction follows the deep link to another app, a
 * browser or an activity named by its class. openUrl is the shared fallback, and it falls back in
 * turn to MainActivity when a link is empty or cannot be opened.
 */
package app.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.message.store.MessageProvider;
import app.message.store.MessageRepository;
import app.message.store.Message;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import vpn.secure.activity.MainActivity;
import vpn.secure.noticenter.MessageDetailActivity;

public final class MessageUtils {

    /**
     * 返回安装来源的包名
     */
    public static String getInstallerName(Context context) {
        try {
            // A null or empty installer name becomes "manual_install", colons become dots so "a:b"
            // returns "a.b", and any exception yields "unknown_source".
            String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (TextUtils.isEmpty(name)) {
                name = "manual_install";
            }
            return name.replace(":", ".");
        } catch (Exception e) {
            return "unknown_source";
        }
    }

    /**
     * 返回应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // 0 here and "0.0.0" in getVersionName are the results when the package info is not
            // found.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 返回应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0.0";
        }
    }

    /**
     * 判断url是不是youtube的链接
     * 通过正则表达式进行判断
     */
    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url.trim())) {
            return false;
        }
        String pattern = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
        return Pattern.compile(pattern).matcher(url).find();
    }

    /**
     * 将不允许的字符替换为下划线
     */
    public static String sanitizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            // split uses runs of allowed characters as separators, so the pieces are the runs of
            // disallowed ones, and each is replaced by one underscore: "a b!c" splits into "", "
            // ", "!" and becomes "a_b_c". String.replace swaps every occurrence, so a repeated run
            // is already handled by its first piece.
            String regex = "[a-zA-Z0-9-_.~%]{1,900}";
            Pattern p = Pattern.compile(regex);
            for (String match : p.split(text)) {
                try {
                    if (match == null) {
                        continue;
                    }
                    if (!match.isEmpty()) {
                        text = text.replace(match, "_");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String extractPackageName(String url) {
        String id = "";
        String pattern = ".+\\bdetails\\?id=([^&]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        if (m.find()) {
            id = m.group(1);
        }
        return id;
    }

    public static List<String> extractUrls(String text) {
        List<String> list = new ArrayList<>();
        // Collects every match of the platform's web URL pattern in order of appearance; text
        // without URLs gives an empty list.
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    public static boolean isPlayStoreUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("play.google.com")
                || url.contains("market://") || url.contains("market.android.com/details"));
    }

    public static void openMainActivity(Context context) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and drops the screens above it
            // after the current activity is finished. Any failure, including a context that is not
            // an Activity, ends in the invalid-link toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) context).finish();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.invalid_url_text, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isPackageInstalled(PackageManager manager, String packageName) {
        try {
            // An unknown package makes getPackageInfo throw NameNotFoundException, which reports
            // false; a null manager or a blank name also counts as not installed.
            if (manager == null || TextUtils.isEmpty(packageName.trim())) {
                return false;
            }
            manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void handleAction(Context context, Message message) {
        // Store links are tried first, then YouTube links, and only after both is the link treated
        // as a class name.
        String deepLink = TextUtils.isEmpty(message.getDeepLink()) ? "" : message.getDeepLink().trim();
        if(TextUtils.isEmpty(deepLink)){
            return;
        }
        if (isPlayStoreUrl(deepLink)) {
            String packageName = extractPackageName(deepLink);
            PackageManager manager = context.getPackageManager();
            // A store link opens the app itself when an id was extracted and that package is
            // installed; otherwise the store page opens through openUrl.
            boolean isInstalled = manager != null && MessageUtils.isPackageInstalled(manager, packageName);
            if (!TextUtils.isEmpty(packageName) && isInstalled) {
                launchApp(context, packageName);
            } else {
                openUrl(context, deepLink);
            }
        } else if (isYoutubeUrl(deepLink)) {
            openUrl(context, deepLink);
        } else {
            try {
                // Any other link is treated as a fully qualified class name; the current activity
                // is finished and that class is started with the trimmed param under
                // "vpn_mc_param". A class that is not found or cannot be started passes the link
                // to openUrl instead.
                Class<?> cls = Class.forName(deepLink);
                ((Activity)context).finish();
                Intent intent = new Intent(context, cls);
                String param = TextUtils.isEmpty(message.getParam()) ? "" : message.getParam().trim();
                if (!TextUtils.isEmpty(param)) {
                    intent.putExtra("vpn_mc_param", param);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                openUrl(context, deepLink);
            }
        }
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // Any failure to start, such as no launch intent for the package, is only printed and
            // nothing opens.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openMessage(Context context, Message message) {
        // The read flag is set before any routing, so it holds even if opening fails; the updated
        // message is written back through insert on the io scheduler.
        if (!message.isRead()) { // 点击后显示已阅读
            message.setRead(true);
            final MessageRepository localRepository = MessageProvider.createRepository(context);
            io.reactivex.Completable.create(emitter -> {
                localRepository.insert(message);
                emitter.onComplete();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }

        String deepLink = message.getDeepLink();
        // A YouTube deep link shows the popup, whose click opens the link; other messages route on
        // whether the body parses as a URL, as MessageNotifier does.
        if (!TextUtils.isEmpty(deepLink) && isYoutubeUrl(deepLink)) {
            new MessagePopup(context, message).show();
            return;
        }

        try {
            new URL(message.getBody());
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra("vpn_mc_title", message.getTitle());
            intent.putExtra("vpn_mc_id", message.getId());
            context.startActivity(intent);
        } catch (MalformedURLException e) {
            if (context == null) {
                return;
            }
            // A finishing or destroyed activity cannot host a dialog, so none is shown then.
            if (context instanceof Activity
                    && (((Activity) context).isFinishing()
                    || ((Activity) context).isDestroyed())) {
                return;
            }
            new MessageDialog(context, message).show();
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // A blank link returns to MainActivity. Otherwise ACTION_VIEW lets the system choose a
            // handler, and NEW_TASK lets a context that is not an activity start it; with no
            // handler startActivity throws and the catch also goes to MainActivity.
            if(TextUtils.isEmpty(url.trim())){
                MessageUtils.openMainActivity(context);
                return;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.openMainActivity(context);
        }
    }
}
