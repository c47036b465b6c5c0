// Stand-in for AppLovin's AppLovinSdkConfiguration: what an SDK initialisation reports (nothing here).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
