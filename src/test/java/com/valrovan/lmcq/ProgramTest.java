/*
 * Base for the Robolectric tests. Before each test it clears LNSdkManager's static manager field
 * by reflection, then starts StandInServer and MainActivity through UnityHost, and it stops the
 * server after the test. Subclasses use the server and activity fields together with helpers that
 * call and settle, count stat events, repoint the proxy port and gather log messages by tag.
 */
package com.valrovan.lmcq;

import com.valrovan.common.LNSdkManager;
import com.valrovan.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the program as UnityHost does: the server stand-in, then MainActivity; a fresh channel SDK each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramTest {
    protected StandInServer server;
    protected MainActivity activity;

    @Before
    public void startProgram() throws Exception {
        Field manager = LNSdkManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The first null targets the static field, and the second is the value stored in it.
        manager.set(null, null);
        // The server goes first because startServer sets the https proxy properties that the
        // activity's start-up requests go through.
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

    /** How many stat events of that kind the server stand-in got. */
    protected int events(String event) {
        int count = 0;
        for (Map<String, String> request : server.requests("/stat/event")) {
            count += event.equals(request.get("event")) ? 1 : 0;
        }
        return count;
    }

    /** Points the https proxy at a port where nothing listens. */
    protected static void makeServerUnreachable() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        // Closing the socket leaves a free port that nothing listens on. Only the port changes,
        // and the next startServer sets it back.
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
