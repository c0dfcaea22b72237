/*
 * Checks the fast server list cache. With nothing saved the cache is invalid. Saving trims the
 * text and stores an expiry about 30 minutes ahead under "fast_valid_time". Once that expiry is in
 * the past, the cache is invalid again.
 */
package app.vpn.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCacheTest {

    @Test
    public void fastListIsKeptForThirtyMinutesThenExpires() {
        Context context = RuntimeEnvironment.getApplication();
        ServerCache cache = new ServerCache(context);
        assertFalse("nothing saved counts as expired", cache.isFastCacheValid());

        cache.saveFastServerList(" {\"server\":[]} ");
        assertTrue(cache.isFastCacheValid());
        assertEquals("{\"server\":[]}", cache.getFastServerList());
        long expiry = cache.prefs.getLong("fast_valid_time", 0);
        // The remaining milliseconds are divided as integers, so 30 minutes less a few
        // milliseconds gives 29, hence the range 29 to 30.
        long minutes = (expiry - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 29 && minutes <= 30);

        // commit writes at once, so the next check already sees the past expiry.
        cache.prefs.edit().putLong("fast_valid_time", System.currentTimeMillis() - 1).commit();
        assertFalse(cache.isFastCacheValid());
    }
}
