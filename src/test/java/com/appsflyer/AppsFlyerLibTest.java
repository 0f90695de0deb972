/*
 * Runs sendDeepLinkData against local JSON files through file URIs and records the callback
 * results in fields. The assertions can run right after send because the fetch completes before
 * send returns.
 */
package com.appsflyer;

import static org.junit.Assert.*;

import android.net.Uri;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class AppsFlyerLibTest implements AppsFlyerConversionListener {
    private Map<String, String> attribution;
    private String error;

    private void send(String file) {
        AppsFlyerLib appsFlyerLib = new AppsFlyerLib();
        appsFlyerLib.registerConversionListener(this);
        // A null context turns saving into a no-op, so no Android preferences are needed.
        appsFlyerLib.sendDeepLinkData(null, Uri.parse(new File("src/test/resources", file).toURI() + "?campaign=summer&pid=42"));
    }

    @Test
    public void mergesAttributionIntoLinkParameters() {
        send("attribution.json");
        assertEquals(Map.of("campaign", "winter", "source", "mail", "pid", "42"), attribution);
    }

    @Test
    public void reportsFailureOfMissingFile() {
        send("missing.json");
        // The exception text from opening the absent file is expected to include its name.
        assertTrue(error.contains("missing.json"));
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        attribution = attributionData;
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        error = errorMessage;
    }
}
