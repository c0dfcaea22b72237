/*
 * Receives querySkuDetails results: the list, or a code through onError, which does nothing by
 * default.
 */
package app.premium.listener;

import g.a.a.a.k_2;

import java.util.List;

public abstract class QueryListener {

    public abstract void onResult(List<k_2> skuDetails);

    public void onError(int errorCode) {
    }
}
