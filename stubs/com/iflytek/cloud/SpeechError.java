/*
 * Stand-in for iFlytek's SpeechError (the cloud recognizer can't be had here).
 */
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getErrorDescription() {
        return description + " (error " + errorCode + ")";
    }
}
