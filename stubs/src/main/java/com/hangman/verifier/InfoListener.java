// Stand-in for the class-verifier library (outside code): told of the verifier's errors and notes.
package com.hangman.verifier;

public interface InfoListener {
    void onErrorInfo(String path, Throwable throwable);

    void onDebugInfo(String msg);
}
