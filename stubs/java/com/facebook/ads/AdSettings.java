// Stand-in for Audience Network's AdSettings: no data leaves the device, so the data processing
// options have nothing to govern.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
