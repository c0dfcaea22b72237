/*
 * Performs blocking HTTP GET and POST requests and returns the response body as UTF-8 text. get,
 * postJson and post all pass through doRequest. doRequest gets a configured connection from
 * openConnection, writes any body, maps the status code to an exception and reads the body through
 * readAll. On its first call, openConnection builds the TLS socket factory with
 * createSocketFactory and installs it as the process-wide HttpsURLConnection default. Checked
 * exceptions are rethrown undeclared through sneakyThrow, so callers can receive an IOException
 * without a throws clause.
 */
package app.vpn.http;

import android.accounts.AuthenticatorException;
import android.util.Log;

import com.quararix.vpn.core.http.BadRequestException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpClient {
    /**
     * Used as both the connect and the read timeout of each connection opened after it is set;
     * connections that are already open keep their old value.
     */
    public int timeoutMillis = 12000;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile HttpClient instance;
    /**
     * When true, checkServerTrusted also requires the leaf certificate to be inside its validity
     * period before it delegates to the platform check.
     */
    public boolean strictCertCheck = false;
    /**
     * Static, so changing it switches request and response logging for every instance.
     */
    public static boolean debug = false;
    /**
     * Null until the first openConnection call fills it and installs it as the HttpsURLConnection
     * default; a value assigned earlier makes openConnection skip both steps.
     */
    public SSLSocketFactory sslSocketFactory;

    public static boolean isStrictCertCheck(HttpClient client) {
        return client.strictCertCheck;
    }

    public static boolean isDebug(){
        return debug;
    }
    public static HttpClient getInstance() {
        // The unlocked test avoids taking the lock once the instance exists, and the second test
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public String get(String url, Map<String, String> headers) {
        String jsonString = "";
        if(isDebug()) {
            Log.d("HttpClients", "Getting:"+url);
        }
        // A null body and content type make doRequest send a request with the connection's default
        // method, GET, instead of a POST.
        jsonString = doRequest(url, headers, null, null);
        if(isDebug()) {
            Log.d("HttpClients", "Response:"+jsonString);
        }
        return jsonString;
    }


    public String postJson(String url, Map<String, String> headers, JSONObject jsonObject) throws UnsupportedEncodingException {
        String response = "";
        // A null object is replaced by an empty one, so the body sent is "{}".
        if (jsonObject == null)
            jsonObject = new JSONObject();
        if(isDebug()) {
            Log.d("HttpClients", "Posting to:"+url);
            Log.d("HttpClients", jsonObject.toString());
        }
        response = post(url, headers, jsonObject.toString().getBytes("UTF-8"), "application/json; charset=utf-8");

        if(isDebug()) {
            Log.d("HttpClients", "Result:\r\n" + response);
        }
        return response;
    }

    public String post(String url, Map<String, String> headers, byte[] content, String contentType) {
        return doRequest(url, headers, content, contentType);
    }


    public final SSLSocketFactory createSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Server chains are always checked against the platform trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // Initializing with a null KeyStore makes the factory use the platform's default
            // trusted certificates.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Wrapped so that the method keeps only its two declared exception types.
            throw new KeyManagementException(e);
        }
        // Takes the first manager the factory returns; this delegate makes the final trust
        // decision for every server chain.
        final X509TrustManager platformManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        X509TrustManager manager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                    throws CertificateException {
                // In strict mode the client chain is only logged, and only when debug is on; this
                // method throws nothing.
                if (isStrictCertCheck(HttpClient.this)) {
                    if(isDebug())
                        Log.w("HttpClients", "Client certificate checking:"+s);
                }

            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                    throws CertificateException {
                if (isStrictCertCheck(HttpClient.this)) {
                    try {
                        // Only the first, leaf certificate is checked against the current time;
                        // any exception, including the index error from an empty array, becomes a
                        // CertificateException.
                        x509Certificates[0].checkValidity();
                    } catch (Exception e) {
                        throw new CertificateException("Server certificate not valid or trusted.");
                    }
                }
                // Runs whether or not strict checking is on, so strict mode only adds the date
                // check in front of it.
                platformManager.checkServerTrusted(x509Certificates, s);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        SecureRandom random = new SecureRandom();
        sslContext.init(null, new TrustManager[]{manager}, random);
        return sslContext.getSocketFactory();
    }
    public static class AnyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            if (hostname != null) return true;

            return false;
        }
    }
    /**
     * Only stores the value; onTimeoutChanged is not called, and the value takes effect for
     * connections opened afterwards.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void onTimeoutChanged(int timeoutMillis) {
    }

    public final byte[] readAll(InputStream stream) {
        try {
            byte[] data = new byte[0];
            int currentOffset = 0;
            while (currentOffset < Integer.MAX_VALUE) {
                int missingBytes;
                if (currentOffset >= data.length) {
                    // The buffer grows by its current length plus 1024, capped so that the offset
                    // cannot pass Integer.MAX_VALUE. Its length goes 0, 1024, 3072, 7168.
                    missingBytes = Math.min(Integer.MAX_VALUE - currentOffset, data.length + 1024);
                    int newLength = currentOffset + missingBytes;
                    if (data.length < newLength) data = Arrays.copyOf(data, newLength);

                } else {
                    // The buffer is only partly filled, so the read goes into the free space after
                    // the bytes already stored.
                    missingBytes = data.length - currentOffset;
                }
                // A read may return fewer bytes than were asked for, so the loop runs until read
                // returns -1.
                int readBytes = stream.read(data, currentOffset, missingBytes);
                if (readBytes < 0) {
                    // Trims the spare capacity. An empty stream gives a 1024-byte buffer with
                    // offset 0, which is cut to an empty array.
                    if (data.length != currentOffset)
                        data = Arrays.copyOf(data, currentOffset);
                    break;
                }
                currentOffset += readBytes;
            }
            return data;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final String doRequest(String url, Map<String, String> headers, byte[] contentBytes, String contentType) {
        String jsonString = "";
        OutputStream outputStream = null;
        InputStream is = null;
        // Holds the failure so that the finally block closes the streams before it is rethrown.
        IOException exception = null;
        try {
            HttpURLConnection conn = openConnection(url, headers);
            if (contentBytes != null) {
                // The output, caching and method settings must come before getOutputStream,
                // because that call connects and the request can no longer be reconfigured.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                if (contentType == null) contentType = "application/x-www-form-urlencoded";
                conn.setRequestProperty("Content-Type", contentType);
                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.write(contentBytes);
                outputStream.flush();
            }
            // Sends the request if it has not gone yet, then blocks until the status line is read.
            int responseCode = conn.getResponseCode();
            if(isDebug()) {
                Log.d("HttpClients", "Http Response Code:"+responseCode);
                Log.d("HttpClients", "Http Response Message:"+conn.getResponseMessage());
            }
            // Only 200 counts as success. 400 and 401 are thrown as their own types, but the catch
            // below turns them into a plain IOException whose message is the code, so a 401
            // reaches the caller as IOException("401").
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new BadRequestException("" + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthenticatorException("" + responseCode);
            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("" + responseCode);
            }
            is = new BufferedInputStream(conn.getInputStream());
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            // Decoded as UTF-8 whatever charset the response headers declare.
            jsonString = new String(readAll(is), "UTF-8");
        } catch (BadRequestException | AuthenticatorException e) {
            exception = new IOException(e.getMessage());
        } catch (IOException e) {
            exception = e;
        } catch (Exception e) {
            // Any other exception is rethrown as an IOException carrying the url and the message,
            // after the finally block has closed the streams.
            throw sneakyThrow(new IOException("Request url:" + url + " Exception:\r\n" + e.getLocalizedMessage()));
        } finally {
            try {
                // Close failures are only printed, so they cannot replace the request's own result
                // or exception.
                if (is != null) is.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (exception != null) {
            throw sneakyThrow(exception);
        }
        return jsonString;
    }

    public final HttpURLConnection openConnection(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            if (sslSocketFactory == null) {
                sslSocketFactory = createSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            }
            // openConnection does not connect yet, so timeouts and headers can still be set on it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(timeoutMillis);
            connection.setConnectTimeout(timeoutMillis);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    // setRequestProperty replaces any earlier value for the same key.
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            // Set after the caller's headers, so a caller entry with this key is overwritten.
            connection.setRequestProperty("http.keepAlive", "false");
        } catch (Throwable e) {
            // Any failure, including checked ones from createSocketFactory or a malformed url, is
            // rethrown undeclared.
            throw sneakyThrow(e);
        }
        return connection;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" to end a code
        // path.
        throw (T) thrown;
    }
}
