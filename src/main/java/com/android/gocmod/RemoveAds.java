/*
 * Two static hooks: adz always returns false and adv does nothing.
 */
package com.android.gocmod;

public class RemoveAds {
    public static boolean adz() {
        return false;
    }

    public static void adv() {

    }
}
