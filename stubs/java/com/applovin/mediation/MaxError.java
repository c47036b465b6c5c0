// Stand-in for AppLovin MAX's MaxError: the stand-in's loads always fill, so none is ever raised.
package com.applovin.mediation;

public interface MaxError {
}
