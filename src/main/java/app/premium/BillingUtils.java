/*
 * Null-tolerant emptiness checks; isNotEmpty always returns the negation of isNullOrEmpty.
 */
package app.premium;

import java.util.Collection;

public class BillingUtils {

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }
}
