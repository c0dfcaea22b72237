// Stand-in for Cipher.so's generated CipherClient (net.idik.lib.cipher.so.CipherClient), whose
// values live hidden in a native library: holds no values itself. Each one is read from a setting,
// the System property "cipher.host" / "cipher.data_key", and is "" when that is unset.
// Reached by reflection from app.vpn.base.CipherKeys.
package net.idik.lib.cipher.so;

public class CipherClient {

    public static String host() {
        return System.getProperty("cipher.host", "");
    }

    public static String data_key() {
        return System.getProperty("cipher.data_key", "");
    }
}
