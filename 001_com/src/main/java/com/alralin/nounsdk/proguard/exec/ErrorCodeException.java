/*
 * Checked exception that carries only an integer error code, read back through getCode, and no
 * message.
 */
package com.alralin.nounsdk.proguard.exec;

public class ErrorCodeException extends Exception {

    private int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
