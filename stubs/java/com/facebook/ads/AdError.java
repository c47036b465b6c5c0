// Stand-in for Audience Network's AdError: the stand-in's loads always fill, so none is ever raised.
package com.facebook.ads;

public final class AdError {
    private AdError() {
    }
}
