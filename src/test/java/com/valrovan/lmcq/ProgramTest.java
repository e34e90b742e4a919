package com.valrovan.lmcq;

import com.valrovan.common.LNSdkManager;
import com.valrovan.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the program as UnityHost does: the server stand-in, then MainActivity; a fresh channel SDK each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramTest {
    protected StandInServer server;
    protected MainActivity activity;

    @Before
    public void startProgram() throws Exception {
        Field manager = LNSdkManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        server = UnityHost.startServer();
        activity = UnityHost.startProgram();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls like Unity, then lets the looper and network replies finish. */
    protected Object call(String name, String... args) throws Exception {
        Object result = UnityHost.call(activity, name, args);
        UnityHost.settle();
        return result;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
