/*
 * Turns a deep link's query parameters into a map and passes it, with a weakly held context, to
 * the fetcher and the handler. Results come back through the static listener and the preferences
 * helper, both of which the handler calls.
 */
package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    /**
     * Static, so registering on any instance replaces the listener for all instances.
     */
    static AppsFlyerConversionListener attributionListener;

    public void registerConversionListener(AppsFlyerConversionListener listener) {
        attributionListener = listener;
    }

    public void sendDeepLinkData(Context context, Uri uri) {
        Map<String, String> params = new HashMap<>();
        // For a repeated parameter name, only the first value is kept, since Uri.getQueryParameter
        // returns the first one.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        DeepLinkAttributionFetcher.fetch(uri, new DeepLinkAttributionHandler(this, params, new WeakReference<>(context)));
    }

    static void saveToPrefs(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void notifyAppOpenAttribution(Map<String, String> attributionData) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(attributionData);
        }
    }
}
