/*
 * Reports setup outcome: onSuccess must be implemented, while onError does nothing unless
 * overridden.
 */
package app.premium.listener;

public abstract class InitListener {

    public abstract void onSuccess();

    public void onError() {
    }
}
