// Stand-in for the TaurusX ad network SDK (outside service): an error with its code and message.
package com.taurusx.tax.api;

public class TaurusXAdError {
    public static final int NOT_INITIALIZED = 1;
    public static final int NO_AD_UNIT = 2;
    public static final int NOT_READY = 3;

    private final int code;
    private final String message;

    public TaurusXAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
