// Stand-in for Play Billing's helper (BillingHelper, kept under the obfuscated name g.a.a.b.a),
// not served by any registry: reads a billing result and the purchases from the extras of a
// PURCHASES_UPDATED broadcast.
package g.a.a.b;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import g.a.a.a.g_2;
import g.a.a.a.i;

public final class a {

    public static g_2 a(Intent intent, String tag) {
        if (intent == null || intent.getExtras() == null) {
            Log.w(tag, "Got null intent or extras");
            return new g_2(6);
        }
        return new g_2(intent.getExtras().getInt("RESPONSE_CODE", 6));
    }

    /** Returns null when the bundle holds no purchase data. */
    public static List<i> a(Bundle bundle) {
        if (bundle == null) return null;
        List<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (dataList == null) {
            String data = bundle.getString("INAPP_PURCHASE_DATA");
            if (data == null) return null;
            dataList = new ArrayList<>();
            dataList.add(data);
        }
        List<i> purchases = new ArrayList<>();
        for (String data : dataList) {
            try {
                JSONObject json = new JSONObject(data);
                String token = json.optString("token", json.optString("purchaseToken"));
                // purchase data state 4 means pending
                int state = json.optInt("purchaseState", 1) == 4 ? 2 : 1;
                purchases.add(new i(json.optString("productId"), token, state, json.optBoolean("acknowledged", true)));
            } catch (JSONException e) {
                Log.w("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }
}
