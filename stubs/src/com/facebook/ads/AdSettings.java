// Stand-in for the Audience Network settings, which cannot be had here.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {

    private static final List<String> testDevices = new ArrayList<String>();

    private AdSettings() {
    }

    /**
     * Remembers the device hash; each hash is kept once.
     */
    public static synchronized void addTestDevice(String deviceIdHash) {
        if (!testDevices.contains(deviceIdHash)) {
            testDevices.add(deviceIdHash);
        }
    }
}
