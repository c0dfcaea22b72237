/*
 * Lets a subclass run one compute() call off the calling thread. start() spawns a Thread over this
 * Runnable, and run() posts code 0, calls compute(), then posts 1 with a non-null result or 2
 * otherwise. ResultHandler turns each code into a TaskCallback call and stops the task after code
 * 1 or 2. The callback field is read when each message is dispatched, so it can be set or replaced
 * up to that point.
 */
package app.vpn.connect.action;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Runs compute() on a new thread per start() call and reports progress through handler as codes 0
 * (start), 1 (success) and 2 (failure). The handler is created with the task, so callbacks run on
 * the Looper of the constructing thread, which must have one.
 */
public abstract class BackgroundTask implements Runnable {
    public Handler handler = new ResultHandler();
    public Thread thread;
    public TaskCallback callback;

    public abstract Object compute();

    public final void stop() {
        try {
            // The handler calls this after codes 1 and 2. When thread is already null, the
            // exception is thrown inside the try and only printed.
            thread.interrupt();
            thread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void run() {
        Object result = null;
        postResult(0, null);
        try {
            result = compute();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (result == null) {
            postResult(2, null);
        } else {
            postResult(1, result);
        }
    }

    public final void postResult(int type, Object param) {
        Message msg = handler.obtainMessage();
        msg.what = type;
        if (param != null) {
            msg.obj = param;
        }
        handler.sendMessage(msg);
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    @SuppressLint({"HandlerLeak"})
    public class ResultHandler extends Handler {
        public ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (callback != null) {
                        callback.onStart();
                        return;
                    }
                    return;
                case 1:
                    if (callback != null) {
                        callback.onSuccess(msg.obj);
                    }
                    BackgroundTask.this.stop();
                    return;
                case 2:
                    if (callback != null) {
                        callback.onFailure();
                    }
                    BackgroundTask.this.stop();
                    return;
                default:
                    return;
            }
        }
    }

    public interface TaskCallback {
        void onFailure();

        void onStart();

        void onSuccess(Object resultObject);
    }
}
