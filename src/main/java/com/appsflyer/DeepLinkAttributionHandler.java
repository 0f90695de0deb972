/*
 * Merges fetched attribution into the link's parameters, saves the merged map as JSON through
 * AppsFlyerLib.saveToPrefs, and forwards it to the registered listener. On failure it saves the
 * unmerged parameters and reports the error instead.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkAttributionHandler implements DeepLinkAttributionFetcher.AttributionCallback {
    private AppsFlyerLib appsFlyerLib;
    private Map deeplinkParams;
    /**
     * Held weakly so a pending fetch does not keep the context alive; a null context makes every
     * save a no-op.
     */
    private WeakReference contextRef;

    DeepLinkAttributionHandler(AppsFlyerLib appsFlyerLib, Map deeplinkParams, WeakReference contextWeakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.deeplinkParams = deeplinkParams;
        this.contextRef = contextWeakReference;
    }

    // Stores the deep link data as JSON in preferences while the context is still alive
    private void saveAttribution(Map<String, String> deeplinkData) {
        // If the context has been collected, nothing is stored.
        if (this.contextRef.get() != null) {
            // Stored under deeplinkAttribution in the appsflyer preferences, so each save replaces
            // the previous one.
            AppsFlyerLib.saveToPrefs((Context)this.contextRef.get(), "deeplinkAttribution", new JSONObject(deeplinkData).toString());
        }

    }

    @Override
    public final void onSuccess(Map<String, String> responseData) {
        // Response values overwrite deep link params with the same key, and the caller's map is
        // changed in place.
        Iterator keyIterator = responseData.keySet().iterator();

        while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            // Example: link parameters campaign=summer and pid=42, merged with a response of
            // campaign=winter and source=mail, give campaign=winter, pid=42 and source=mail.
            this.deeplinkParams.put(key, responseData.get(key));
        }

        // The merged map, not the response alone, is saved and passed on.
        this.saveAttribution(this.deeplinkParams);
        // Saving happens even when no listener is registered; only the notification is skipped.
        AppsFlyerLib.notifyAppOpenAttribution(this.deeplinkParams);
    }

    @Override
    public final void onFailure(String errString) {
        // With no listener, nothing is saved and the error is dropped.
        if (AppsFlyerLib.attributionListener != null) {
            this.saveAttribution(this.deeplinkParams);
            AppsFlyerLib.attributionListener.onAttributionFailure(errString);
        }

    }
}
