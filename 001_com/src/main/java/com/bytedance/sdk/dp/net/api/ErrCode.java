/*
 * Maps result codes to short English texts. Non-negative codes are success and token state,
 * negative codes are local network, parse, data and connectivity failures, and any other code gets
 * a generic text that includes the number.
 */
package com.bytedance.sdk.dp.net.api;

/**
 * The texts of the SDK's own error codes and of the server's ret codes.
 */
public class ErrCode {
    public static final int OK = 0;
    public static final int TOKEN_INVALID = 1;
    public static final int NET_ERROR = -1;
    public static final int PARSE_ERROR = -2;
    public static final int DATA_ERROR = -3;
    public static final int NO_NETWORK = -4;

    public static String msg(int code) {
        switch (code) {
            case OK:
                return "success";
            case TOKEN_INVALID:
                return "access token invalid";
            case NET_ERROR:
                return "network error";
            case PARSE_ERROR:
                return "parse error";
            case DATA_ERROR:
                return "data error";
            case NO_NETWORK:
                return "no network";
            default:
                // Unknown codes keep their number in the text, so a code of 500 becomes "error
                // code 500".
                return "error code " + code;
        }
    }
}
