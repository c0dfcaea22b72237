/*
 * Keeps two static lists of base URLs, signal and tracker, each with a cursor index, and builds
 * endpoint URLs from the current entry. The addDefault methods fill the lists, or add a single
 * system-property override instead. The current methods read the entry at the cursor and wrap it
 * into range, and rotateSignal() moves the signal cursor on. The endpoint builders append a path
 * for the requested Endpoint. Every read and write of the lists and indexes holds the UrlPool
 * class lock, which is reentrant, so the endpoint builders can call the current methods while
 * holding it.
 */
package g.c.a.a.j.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlPool {
    /**
     * The value -1 means no entry has been chosen yet, and currentSignal() moves it to 0 on first
     * use.
     */
    public static int signalIndex = -1;
    public static volatile List<String> signalUrls = new ArrayList<>();
    public static int trackerIndex = -1;
    public static volatile List<String> trackerUrls = new ArrayList<>();

    public enum Endpoint {
        Register,
        Servers,
        Vip,
        ConnectionStatus
    }

    /**
     * Adding skips duplicates, so calling this twice still leaves four entries, not eight.
     */
    public static void addDefaultSignals() {
        synchronized (UrlPool.class) {
            // The "api.signal_url" setting, when set, takes the place of the built-in URLs.
            if (!TextUtils.isEmpty(System.getProperty("api.signal_url"))) {
                addSignal(System.getProperty("api.signal_url"));
                return;
            }
            addSignal("https://s1.api-host.example/");
            addSignal("https://s2.api-host.example/");
            addSignal("https://s3.api-host.example/");
            addSignal("https://s4.api-host.example/");
        }
    }

    public static void addDefaultTrackers() {
        // The "api.tracker_url" setting, when set, takes the place of the built-in URLs.
        if (!TextUtils.isEmpty(System.getProperty("api.tracker_url"))) {
            addTracker(System.getProperty("api.tracker_url"));
            return;
        }
        // Added in the order 2, 1, 3, 4, so index 0 points at the t2 host. An empty list instead
        // falls back to the t1 host in currentTracker().
        addTracker("https://t2.api-host.example/");
        addTracker("https://t1.api-host.example/");
        addTracker("https://t3.api-host.example/");
        addTracker("https://t4.api-host.example/");
    }

    /**
     * findSignalUrl() returns an empty string for a miss, so an empty result means the URL is new
     * and is appended.
     */
    public static void addSignal(String url) {
        synchronized (UrlPool.class) {
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(findSignalUrl(url))) {
                    signalUrls.add(url);
                }
            }
        }
    }

    public static void addTracker(String url) {
        synchronized (UrlPool.class) {
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(findTrackerUrl(url))) {
                    trackerUrls.add(url);
                }
            }
        }
    }

    /**
     * An empty list yields the first built-in host without touching the index. Otherwise an index
     * of -1 or past the end is reset to 0 and kept, so reading here also repairs the cursor.
     */
    public static String currentSignal() {
        String url;
        synchronized (UrlPool.class) {
            if (signalUrls.size() == 0) {
                url = "https://s1.api-host.example/";
            } else {
                if (signalIndex == -1) {
                    signalIndex = 0;
                }
                if (signalIndex >= signalUrls.size()) {
                    signalIndex = 0;
                }
                url = signalUrls.get(signalIndex);
            }
        }
        return url;
    }

    public static String currentTracker() {
        String url;
        synchronized (UrlPool.class) {
            if (trackerUrls.size() <= 0) {
                url = "https://t1.api-host.example/";
            } else {
                if (trackerIndex == -1) {
                    trackerIndex = 0;
                }
                if (trackerIndex >= trackerUrls.size()) {
                    trackerIndex = 0;
                }
                url = trackerUrls.get(trackerIndex);
            }
        }
        return url;
    }

    /**
     * Appends a path to the current base: Servers gives the base plus v2/server/, and Vip gives
     * the base plus vip/v1/purchase/. A null endpoint appends nothing, and an empty base falls
     * back to the first built-in host.
     */
    public static String getSignalEndpoint(Endpoint endpoint) {
        String endpointUrl;
        synchronized (UrlPool.class) {
            StringBuilder endpointBuilder = new StringBuilder();
            String currentSignal = currentSignal();
            if (TextUtils.isEmpty(currentSignal)) {
                currentSignal = "https://s1.api-host.example/";
            }
            endpointBuilder.append(currentSignal);
            if (endpoint == Endpoint.Register) {
                endpointBuilder.append("v2/device/");
            } else if (endpoint == Endpoint.Servers) {
                endpointBuilder.append("v2/server/");
            } else if (endpoint == Endpoint.ConnectionStatus) {
                endpointBuilder.append("v2/connection/");
            } else if (endpoint == Endpoint.Vip) {
                endpointBuilder.append("vip/v1/purchase/");
            }
            endpointUrl = endpointBuilder.toString();
        }
        return endpointUrl;
    }

    /**
     * Only Register and Servers have tracker paths, so Vip and ConnectionStatus return the bare
     * base URL.
     */
    public static String getTrackerEndpoint(Endpoint endpoint) {
        String endpointUrl;
        synchronized (UrlPool.class) {
            StringBuilder endpointBuilder = new StringBuilder();
            String currentTracker = currentTracker();
            if (TextUtils.isEmpty(currentTracker)) {
                currentTracker = "https://t1.api-host.example/";
            }
            endpointBuilder.append(currentTracker);
            if (endpoint == Endpoint.Register) {
                endpointBuilder.append("v2/device/");
            } else if (endpoint == Endpoint.Servers) {
                endpointBuilder.append("v2/server/");
            }
            endpointUrl = endpointBuilder.toString();
        }
        return endpointUrl;
    }

    /**
     * With four URLs and index 3, next is 4, which wraps to 0, and from -1 it goes to 0. With an
     * empty list every call leaves the index at 0.
     */
    public static void rotateSignal() {
        synchronized (UrlPool.class) {
            int next = signalIndex + 1;
            signalIndex = next;
            if (next >= signalUrls.size()) {
                signalIndex = 0;
            }
        }
    }

    /**
     * Returns the stored entry when an equal string is found, and an empty string otherwise,
     * including for an empty query.
     */
    public static String findSignalUrl(String url) {
        synchronized (UrlPool.class) {
            if (!TextUtils.isEmpty(url)) {
                if (signalUrls.size() > 0) {
                    for (String signal : signalUrls) {
                        if (TextUtils.equals(signal, url)) {
                            return signal;
                        }
                    }
                }
            }
            return "";
        }
    }

    public static String findTrackerUrl(String url) {
        synchronized (UrlPool.class) {
            if (!TextUtils.isEmpty(url)) {
                if (trackerUrls.size() > 0) {
                    for (String tracker : trackerUrls) {
                        if (TextUtils.equals(url, tracker)) {
                            return tracker;
                        }
                    }
                }
            }
            return "";
        }
    }
}
