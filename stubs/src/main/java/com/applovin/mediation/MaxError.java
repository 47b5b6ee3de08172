// Stand-in for the AppLovin MAX SDK (outside ad service): why a load or display failed.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
