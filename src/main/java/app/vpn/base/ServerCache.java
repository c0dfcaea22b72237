package app.vpn.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class ServerCache {

    public int amount, unit;

    public SharedPreferences prefs;

    public ServerCache(Context context, int amount, int unit) {
        this.prefs = context.getSharedPreferences("vpn_server_list", Context.MODE_PRIVATE);
        this.amount = amount;
        this.unit = unit;
    }

    public ServerCache(Context context) {
        this(context, 1, Calendar.DAY_OF_MONTH);
    }

    public final Date defaultExpiry() {
        return computeExpiry(amount, unit);
    }

    public void saveServerList(String json) {
        prefs.edit()
                .putLong("hit_valid_time", defaultExpiry().getTime())
                .putString("server_list", json) //We expect a complete json data
                .apply();
    }

    public void saveExternalServerList(String json) {
        if (TextUtils.isEmpty(json)) return;

        prefs.edit()
                .putLong("external_valid_time", defaultExpiry().getTime())
                .putString("external_server_list", json) //We expect a complete json data
                .apply();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public void saveAccessToken(String token) {
        if (TextUtils.isEmpty(token)) return;

        prefs.edit()
                .putLong("token_valid_time", defaultExpiry().getTime())
                .putString("access_token", token)
                .apply();
    }

    public void loadServerList(CacheCallback callback) {
        try {
            String data = prefs.getString("server_list", "");

            if (TextUtils.isEmpty(data)) {
                callback.onError(new NullPointerException("Cache data is empty"));
            } else if(data != null){
                callback.onSuccess(data);
            } else {
                callback.onError(new NullPointerException("Cache data is null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
    public boolean isHitCacheValid() {
        return isValid("hit_valid_time");
    }

    public boolean isExternalCacheValid() {
        return isValid("external_valid_time");
    }

    public boolean isFastCacheValid() {
        return isValid("fast_valid_time");
    }

    public boolean isTokenValid() {
        return isValid("token_valid_time");
    }


    public final Date computeExpiry(int amount, int unit) {
        Date expiry = new Date();

        switch (unit) {
            case Calendar.DAY_OF_MONTH:
                expiry = addDays(expiry, amount);
                break;
            case Calendar.HOUR:
                expiry = addHours(expiry, amount);
                break;
            case Calendar.MINUTE:
                expiry = addMinutes(expiry, amount);
                break;
            case Calendar.SECOND:
                expiry = addSeconds(expiry, amount);
                break;
            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }

        return expiry;
    }


    /**
     * Adds a number of days to a date returning a new object.
     * The original {@code Date} is unchanged.
     *
     * @param date  the date, not null
     * @param amount  the amount to add, may be negative
     * @return the new {@code Date} with the amount added
     * @throws IllegalArgumentException if the date is null
     */
    public final Date addDays(final Date date, final int amount) {
        return addToDate(date, Calendar.DATE, amount);
    }

    /**
     * Adds a number of hours to a date returning a new object.
     * The original {@code Date} is unchanged.
     *
     * @param date  the date, not null
     * @param amount  the amount to add, may be negative
     * @return the new {@code Date} with the amount added
     * @throws IllegalArgumentException if the date is null
     */
    public final Date addHours(final Date date, final int amount) {
        return addToDate(date, Calendar.HOUR_OF_DAY, amount);
    }

    /**
     * Adds a number of minutes to a date returning a new object.
     * The original {@code Date} is unchanged.
     *
     * @param date  the date, not null
     * @param amount  the amount to add, may be negative
     * @return the new {@code Date} with the amount added
     * @throws IllegalArgumentException if the date is null
     */
    public final Date addMinutes(final Date date, final int amount) {
        return addToDate(date, Calendar.MINUTE, amount);
    }

    /**
     * Adds a number of seconds to a date returning a new object.
     * The original {@code Date} is unchanged.
     *
     * @param date  the date, not null
     * @param amount  the amount to add, may be negative
     * @return the new {@code Date} with the amount added
     * @throws IllegalArgumentException if the date is null
     */
    public final Date addSeconds(final Date date, final int amount) {
        return addToDate(date, Calendar.SECOND, amount);
    }

    /**
     * Adds to a date returning a new object.
     * The original {@code Date} is unchanged.
     *
     * @param date  the date, not null
     * @param calendarField  the calendar field to add to
     * @param amount  the amount to add, may be negative
     * @return the new {@code Date} with the amount added
     * @throws IllegalArgumentException if the date is null
     */
    public final Date addToDate(final Date date, final int calendarField, final int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    // True until the stored expiry time is reached; false when nothing was stored
    public final boolean isValid(String key) {
        Calendar current = Calendar.getInstance();
        return current.getTimeInMillis() < prefs.getLong(key, 0);
    }

    /**
     * Callback interface for client who want to receive cache data
     */
    public interface CacheCallback {

        /**
         *
         * @param json cached data
         */
        void onSuccess(String json);

        /**
         *
         * @param error loading failed
         */
        void onError(Throwable error);
    }

    public void saveFastServerList(String json) {
        if (TextUtils.isEmpty(json.trim())) return;

        prefs.edit()
                .putLong("fast_valid_time", computeExpiry(30, Calendar.MINUTE).getTime())
                .putString("fast_server_list", json.trim()) //We expect a complete json data
                .apply();
    }

    public String getExternalServerList() {
        return prefs.getString("external_server_list", "");
    }

    public String getFastServerList() {
        return prefs.getString("fast_server_list", "");
    }
}
