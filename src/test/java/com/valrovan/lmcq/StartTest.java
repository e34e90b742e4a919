/*
 * Checks what MainActivity's start-up alone produces: the latest toast, the oldest stat event on
 * StandInServer and its channel param, and a non-empty id from GetNotificationToken.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ProgramTest {

    @Test
    public void startInitsStatSdkAndPush() throws Exception {
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals("init", server.requests("/stat/event").get(0).get("event"));
        assertEquals("afterLogin", server.requests("/stat/event").get(0).get("channel"));
        String clientId = (String) call("GetNotificationToken");
        assertTrue(clientId != null && !clientId.isEmpty());
    }
}
