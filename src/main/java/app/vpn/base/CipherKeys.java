/*
 * Reads the request host, the response data key and a request byte body from classes loaded by
 * name at run time, calling static no-argument methods on them through reflection. getHost and
 * getDataKey turn any failure into NoSuchMethodException, which callers catch and report as an
 * error. getRequestSalt instead logs the failure and returns null.
 */
package app.vpn.base;

import java.lang.reflect.Method;

public class CipherKeys {


    public static String getDataKey() throws NoSuchMethodException {

        try {
            Class<?> clazz = Class.forName("net.idik.lib.cipher.so.CipherClient");

            Method method = clazz.getDeclaredMethod("data_key");

            if (method == null) {
                throw new NoSuchMethodException("Method data_key not found!!");
            }

            // Passing null as the target works only because the method is static. Its result is
            // cast to String.
            return (String)method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NoSuchMethodException("Method data_key not found!!");
        }
    }

    public static byte[] getRequestSalt() {
        byte[] request = null;
        try {
            Class<?> clazz = Class.forName("app.utils.APIUtils");

            Method method = clazz.getDeclaredMethod("getPak");

            Object result = method.invoke(null);

            if (result == null) {
                throw new RuntimeException("Request Data doesn't match");
            }
            request = (byte[])result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    public static String getHost() throws NoSuchMethodException {

        try {
            Class<?> clazz = Class.forName("net.idik.lib.cipher.so.CipherClient");

            Method method = clazz.getDeclaredMethod("host");

            if (method == null) {
                throw new NoSuchMethodException("Method host not found!!");
            }

            return (String)method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NoSuchMethodException("Method host not found!!");
        }
    }
}
