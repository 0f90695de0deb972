/*
 * Fetches a JSON object from the link's own URL and hands its top-level entries, as strings, to a
 * callback on the same thread.
 */
package com.appsflyer;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

final class DeepLinkAttributionFetcher {
    interface AttributionCallback {
        void onSuccess(Map<String, String> responseData);

        void onFailure(String errString);
    }

    // Reads the link on the caller's thread; an HTTP error status throws.
    static void fetch(Uri uri, AttributionCallback callback) {
        Map<String, String> responseData = new HashMap<>();
        try (Scanner scanner = new Scanner(new URL(uri.toString()).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body; an empty body throws and is
            // reported as a failure.
            JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                responseData.put(key, json.getString(key));
            }
        } catch (Exception e) {
            // Any exception from opening, reading or parsing lands here, so onSuccess never
            // receives a partial map.
            callback.onFailure(e.toString());
            return;
        }
        callback.onSuccess(responseData);
    }
}
