/*
 * Stand-in for iFlytek's SpeechUtility (the cloud recognizer can't be had here).
 * createUtility only hands back a utility; there is no service to register with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
