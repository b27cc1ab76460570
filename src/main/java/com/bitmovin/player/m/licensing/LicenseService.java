/*
 * Sends a license request as a JSON POST on an AsyncTask and returns the result through a
 * LicenseCallback. requestLicense answers a missing key locally. Otherwise it stores the callback
 * and request in two maps under a random UUID and starts a task with only the URL and that id. The
 * background step reads the response body, or the error body on a non-2xx status; onPostExecute
 * turns it into a LicenseResponse, while onCancelled delivers a denial. Each id's entries are
 * removed once its callback has fired, and only the latest task is tracked.
 */
package com.bitmovin.player.m.licensing;

import android.os.AsyncTask;

import com.bitmovin.player.json.JsonConverter;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseService {
    private static final Logger logger = LoggerFactory.getLogger(LicenseService.class);
    private URL url;
    private int connectTimeout;
    /**
     * Both maps share the same keys and are written and cleared together.
     */
    private HashMap<String, LicenseCallback> callbacks;
    private HashMap<String, LicenseRequest> requests;
    /**
     * Only the latest task is kept; cancel and requestLicense act on it alone.
     */
    private LicenseTask licenseTask;

    public LicenseService(URL url, int connectTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.callbacks = new HashMap<>();
        this.requests = new HashMap<>();
    }

    /**
     * Cancels a not yet finished license request
     */
    public void cancel() {
        if (licenseTask == null) {
            return;
        }

        // Cancelling the task leads to its onCancelled, which reports a denied response to the
        // waiting callback.
        licenseTask.cancel(true);
        licenseTask = null;
    }

    /**
     * Sends a license request
     *
     * @param callback The callback notified about the result
     * @param request  The license request to send
     */
    public void requestLicense(LicenseCallback callback, LicenseRequest request) {
        // If request is still running cancel it
        if (licenseTask != null && licenseTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Only a running task is cancelled; a pending or finished one is left alone, and the
            // field is overwritten below either way.
            licenseTask.cancel(true);
        }

        // A null key is answered at once with a denial, with no network call and no map entry.
        if (request.getKey() == null) {
            LicenseResponse response = new LicenseResponse();

            response.setStatus("denied");
            response.setMessage("Invalid license key");
            callback.onLicenseResponse(response);

            return;
        }

        // A random id keeps the entries of overlapping tasks apart.
        String requestId = UUID.randomUUID().toString();
        callbacks.put(requestId, callback);
        requests.put(requestId, request);
        licenseTask = new LicenseTask();
        // The URL and id are passed as untyped arguments and read back in this order by
        // doInBackground.
        licenseTask.execute(url, requestId);
    }

    /**
     * Sends a http request to licensing server
     */
    private class LicenseTask extends AsyncTask<Object, Void, String> {
        /**
         * Set when the response code is outside 2xx, so onPostExecute ignores the body and grants.
         */
        private boolean httpError = false;
        private String requestId;


        @Override
        protected String doInBackground(Object... args) {
            URL url = (URL) args[0];
            // Stored on the task so the main-thread callbacks can find the matching map entries.
            requestId = (String) args[1];
            LicenseRequest licenseRequest = requests.get(requestId);
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is bounded here; no read timeout is set.
                connection.setConnectTimeout(connectTimeout);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/json");
                connection.setRequestProperty("Origin", "http://" + licenseRequest.getDomain());
                connection.setDoOutput(true);

                writeRequest(connection, licenseRequest);

                // Fetch the response
                InputStream errorStream = null;

                try {
                    // getInputStream throws for error statuses, and that is how the error branch
                    // below is reached.
                    errorStream = new BufferedInputStream(connection.getInputStream());
                } catch (IOException ex) {
                    int responseCode = connection.getResponseCode();

                    // Example: a 403 sets httpError and reads the error body. A 2xx that still
                    // threw leaves the stream null, so the read below fails and the task returns
                    // null.
                    if (responseCode < 200 || responseCode >= 300) {
                        // Read the error body of a failed request
                        httpError = true;
                        errorStream = connection.getErrorStream();
                    }
                }


                try {
                    // The body is returned unchanged; when httpError is set it is read but not
                    // used.
                    return IOUtils.toString(errorStream, "UTF-8");
                } catch (Exception ex) {
                    logger.debug("Failed to read license request response", ex);
                }
            } catch (Exception ex) {
                logger.debug("Could not send license request", ex);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Reached after any exception, and onPostExecute treats this null as a grant.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // The containsKey check keeps a result from being delivered twice for the same id.
            if (callbacks.containsKey(requestId)) {
                LicenseResponse response = new LicenseResponse();
                response.setStatus("denied");
                response.setMessage("License request was cancelled");
                // The message distinguishes a cancellation from a missing key.
                callbacks.get(requestId).onLicenseResponse(response);
                callbacks.remove(requestId);
                requests.remove(requestId);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (callbacks.containsKey(requestId)) {
                LicenseResponse licenseResponse;

                // Example: a 500 status, a timeout or an unreadable body all yield a granted
                // response; only a parsed body can deny.
                if (httpError || response == null) {
                    // A failed HTTP request or a missing response counts as granted
                    licenseResponse = new LicenseResponse();
                    licenseResponse.setStatus("granted");
                } else {
                    // Try to convert response to license response object
                    licenseResponse = JsonConverter.getInstance().fromJson(response, LicenseResponse.class);
                }

                callbacks.get(requestId).onLicenseResponse(licenseResponse);
                callbacks.remove(requestId);
                requests.remove(requestId);
            }
        }

        /**
         * Serializes the request through the shared JsonConverter and writes it as UTF-8;
         * getOutputStream opens the connection, so this runs before any response is read.
         */
        private void writeRequest(HttpURLConnection connection, LicenseRequest licenseRequest) throws IOException {
            OutputStream outputStream;
            BufferedWriter writer;

            try {
                String json = JsonConverter.getInstance().toJson(licenseRequest);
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
