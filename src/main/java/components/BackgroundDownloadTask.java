/*
 * Runs one blocking GET in doInBackground, reads the whole body into memory and passes the text to
 * the listener from onPostExecute. Every failure path collapses to the empty string, so the
 * listener cannot tell an error from an empty body.
 */
package components;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import listeners.BackgroundSelectListener;

/**
 * GETs the background catalogue off the main thread and hands the body to
 * onBackgroundsLoaded on the main thread, or "" when the request fails.
 */
public class BackgroundDownloadTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final BackgroundSelectListener listener;

    public BackgroundDownloadTask(Context context, String url, BackgroundSelectListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 yields the empty string without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // Reads in 4 KB chunks until read returns -1 at end of stream.
                while ((count = input.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                input.close();
                // The bytes are decoded as UTF-8 whatever charset the server names.
                return body.toString("UTF-8");
            } finally {
                // Runs on both the early return and the normal one.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Called on the main thread; listener is used without a null check, so it must be given.
        listener.onBackgroundsLoaded(response);
    }
}
