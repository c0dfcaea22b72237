package app.speedtest;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Repeatedly POSTs a 153600-byte buffer. Each completed post adds 150 to the upload counter.
 */
public class UploadWorker extends Thread {
    public URL url;

    public UploadWorker(URL url) {
        this.url = url;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[153600];
        byte byte1 = 10;
        long now = System.currentTimeMillis();

        while(true) {
            HttpURLConnection httpurlconnection = null;
            try {
                httpurlconnection = (HttpURLConnection)this.url.openConnection();
                httpurlconnection.setDoOutput(true);
                httpurlconnection.setRequestMethod("POST");
                httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
                DataOutputStream dataoutputstream = new DataOutputStream(httpurlconnection.getOutputStream());
                dataoutputstream.write(buffer, 0, buffer.length);
                dataoutputstream.flush();
                // Waiting for the response code makes each buffer count only after the server
                // answered.
                httpurlconnection.getResponseCode();
                synchronized (UploadTest.class) { UploadTest.uploadedKilobytes = (int)((double)UploadTest.uploadedKilobytes + (double)buffer.length / 1024.0); }
                long time = System.currentTimeMillis();
                // The loop ends after the first completed post at or beyond 10 seconds from the
                // start, or at the first failed one.
                if((double)(time - now) / 1000.0 >= (double)byte1) {
                    break;
                }

                dataoutputstream.close();
                httpurlconnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            } finally {
                // Also on the final post and on a failed one, which leave the loop before the
                // calls above.
                if (httpurlconnection != null) httpurlconnection.disconnect();
            }
        }

    }

}
