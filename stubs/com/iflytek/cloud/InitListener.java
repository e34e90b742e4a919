/*
 * Stand-in for iFlytek's InitListener (the cloud recognizer can't be had here).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
