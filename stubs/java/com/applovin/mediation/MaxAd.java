// Stand-in for AppLovin MAX's MaxAd: the ad handed to MAX listeners.
package com.applovin.mediation;

public interface MaxAd {
}
