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
        byte maxSeconds = 10;
        long start = System.currentTimeMillis();

        while(true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection)this.url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(buffer, 0, buffer.length);
                out.flush();
                // Waiting for the response code makes each buffer count only after the server
                // answered.
                connection.getResponseCode();
                synchronized (UploadTest.class) { UploadTest.uploadedKilobytes = (int)(UploadTest.uploadedKilobytes + buffer.length / 1024.0); }
                long time = System.currentTimeMillis();
                // The loop ends after the first completed post at or beyond 10 seconds from the
                // start, or at the first failed one.
                if((time - start) / 1000.0 >= maxSeconds) {
                    break;
                }

                out.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            } finally {
                // Also on the final post and on a failed one, which leave the loop before the
                // calls above.
                if (connection != null) connection.disconnect();
            }
        }

    }

}
