/*
 * Sends impression records to a fixed URL as JSON POSTs on an AsyncTask and reports each outcome
 * to an ImpressionListener. sendImpression parks the record in a map under a random UUID and
 * passes only that id to the task. The background step removes the record, writes it, and judges
 * success by a 2xx status. onPostExecute then calls onImpressionSent or onImpressionFailed while
 * holding a lock on the service, so setListener cannot swap the listener mid-call.
 */
package com.bitmovin.player.m.impression;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.m.licensing.LicenseService;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpressionService {
    private static final Logger logger = LoggerFactory.getLogger(LicenseService.class);
    private URL url;
    private ImpressionListener listener;
    /**
     * Keyed by a per-request UUID; sendImpression adds each entry, and the task that sends it
     * removes it once.
     */
    private HashMap<String, Impression> pendingImpressions;

    public ImpressionService(URL url, ImpressionListener listener) {
        this.url = url;
        this.listener = listener;
        this.pendingImpressions = new HashMap<>();
    }

    /**
     * Sends an impression request
     *
     * @param impressionRequest The impression request
     */
    public void sendImpression(Impression impressionRequest) {
        // A fresh id per call means sending the same Impression twice queues two independent
        // entries.
        String requestId = UUID.randomUUID().toString();
        pendingImpressions.put(requestId, impressionRequest);

        // The URL and id are passed as untyped Object arguments, so doInBackground must cast them
        // back in this same order.
        new ImpressionTask().execute(url, requestId);
    }

    /**
     * Set listener to inform about impression call result
     *
     * @param listener The listener, or null to stop notifications
     */
    public synchronized void setListener(ImpressionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an impression call in an async task
     */
    class ImpressionTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * Held on the task so onPostExecute can hand the same record back to the listener.
         */
        private Impression impressionRequest;

        @Override
        protected Boolean doInBackground(Object... args) {
            URL url = (URL) args[0];
            String requestId = (String) args[1];
            HttpURLConnection connection = null;

            // Get impression request from pending requests
            impressionRequest = pendingImpressions.remove(requestId);

            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/json");
                // The Origin header is built from the impression's domain with an http scheme.
                connection.setRequestProperty("Origin", "http://" + impressionRequest.getDomain());
                connection.setDoOutput(true);

                // Writing the body calls getOutputStream, which already opens the connection, so
                // the connect call that follows has no further effect.
                writeImpression(connection, impressionRequest);
                connection.connect();
                int responseCode = connection.getResponseCode();

                // Example: 204 counts as sent, while 301 or 500 counts as failed.
                if (responseCode < 200 || responseCode >= 300) {
                    logger.debug("Impression call failed");

                    return false;
                }

                return true;
            } catch (Exception ex) {
                logger.debug("Could not send impression request", ex);

                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }


        @Override
        protected void onPostExecute(Boolean success) {
            synchronized (ImpressionService.this) {
                if (ImpressionService.this.listener == null) {
                    return;
                }

                // A null result is treated as a failure.
                if (success != null && success) {
                    ImpressionService.this.listener.onImpressionSent(impressionRequest);
                } else {
                    ImpressionService.this.listener.onImpressionFailed(impressionRequest);
                }
            }
        }

        /**
         * Serializes the impression through the shared JsonConverter and writes it as UTF-8;
         * closing the writer ends the request body.
         */
        private void writeImpression(HttpURLConnection connection, Impression impressionRequest) throws IOException {
            OutputStream outputStream;
            BufferedWriter writer;

            try {
                String json = JsonConverter.getInstance().toJson(impressionRequest);
                outputStream = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                outputStream.close();
            } catch (IOException ex) {
                throw ex;
            }
        }
    }
}
