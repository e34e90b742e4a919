/*
 * Stand-in for Getui's push SDK PushManager (the push service can't be had here).
 * initialize gives the app a client id; getClientid returns it, or null before initialize.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            // The id is made locally at once, whereas Getui's id comes from registering with its
            // service.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
