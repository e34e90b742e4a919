/*
 * Exercises the Unity-facing jobs of MainActivity through the call helper: role submission,
 * battery and network state, device id, voice results, analytics calls, the background heartbeat,
 * APK install and restart, meta-data lookup and sample pay info. Device state is set through
 * Robolectric shadows before each call, so every branch can be reached without hardware. Results
 * are read from return values, started intents, captured standard output and the logs the shared
 * test base collects.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valrovan.library.ValrovanPayInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

public class MainActivityJobsTest extends ProgramTest {

    @Test
    public void submitInfoNeedsEveryKey() throws Exception {
        // Standard output is captured because a successful submit shows only as a printed line;
        // the finally restores it for later tests.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            call("lnSubmitInfo", "{\"roleId\":\"123456\",\"name\":\"来打我啊\",\"lev\":10,\"serverId\":\"654321\",\"serverName\":\"大闹天宫\"}");
            assertTrue(printed.toString("UTF-8").contains("lnSubmitInfo"));
            printed.reset();
            call("lnSubmitInfo", "{\"roleId\":\"123456\",\"name\":\"来打我啊\",\"serverId\":\"654321\",\"serverName\":\"大闹天宫\"}");
            // Without lev the submit is dropped: nothing is printed, and the error log names the
            // missing key.
            assertFalse(printed.toString("UTF-8").contains("lnSubmitInfo"));
            assertTrue(logs("error").get(0).contains("lev"));
        } finally {
            System.setOut(console);
        }
    }

    @Test
    public void batteryIsFullUntilABroadcast() throws Exception {
        // Before any battery broadcast the level reads as full.
        assertEquals(100, call("GetBattteryValue"));
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        UnityHost.settle();
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent.
        assertEquals(90, call("GetBattteryValue"));
    }

    /**
     * Installs a shadow NetworkInfo of the given type whose detailed state agrees with its plain
     * state, CONNECTED or DISCONNECTED.
     */
    private void network(int type, NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
    }

    @Test
    public void networkTypeIsWifiThenMobileThenNone() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        // With both connected, wifi wins and gives 1; mobile alone gives 2, and neither gives 0.
        assertEquals(1, call("GetNetWorkType"));
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(2, call("GetNetWorkType"));
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, call("GetNetWorkType"));

        // A wifi-only tablet has no mobile NetworkInfo at all.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // With no mobile entry the check must not fail, and it still reports wifi.
        assertEquals(1, call("GetNetWorkType"));
    }

    @Test
    public void deviceIdFallsBackToAndroidId() throws Exception {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        // A non-empty telephony id is returned as is.
        assertEquals("860000000000001", call("getDeviceId_2"));
        shadowOf(telephony).setDeviceId("");
        // An empty telephony id falls back to the Android ID the test setup provides.
        assertEquals("a1b2c3d4e5f60718", call("getDeviceId_2"));
    }

    @Test
    public void voiceGivesEachClipsOwnTextOrTheError() throws Exception {
        call("startIFlyVoice", "你好");
        // Each started clip yields its own text, not text left over from the previous one.
        assertEquals("你好", call("ifly_getVoiceResult"));
        call("startIFlyVoice", "再见");
        assertEquals("再见", call("ifly_getVoiceResult"));
        call("startIFlyVoice", "");
        // Empty input yields an error text carrying code 10118 in place of a result.
        assertTrue(((String) call("ifly_getVoiceResult")).contains("10118"));
        call("ifly_setVoiceResult", "set");
        assertEquals("set", call("ifly_getVoiceResult"));
        call("stopIFlyVoice");
        // Setting the result overrides it, and stopping clears it to an empty string.
        assertEquals("", call("ifly_getVoiceResult"));
    }

    @Test
    public void statCallsMapTheirValuesForReYun() throws Exception {
        String[] genders = {"0", "1", "2"};
        for (String gender : genders) {
            call("stat_register", "{\"accountId\":\"u1\",\"accountType\":\"phone\",\"gender\":\"" + gender + "\",\"age\":20,\"serverId\":\"s1\"}");
        }
        for (String status : new String[] {"a", "c", "f", "x"}) {
            call("stat_task", "{\"questId\":\"q1\",\"questStatus\":\"" + status + "\",\"questType\":\"main\",\"level\":3}");
        }
        call("stat_login", "{\"accountId\":\"u1\",\"level\":5,\"serverId\":\"s1\"}");
        call("stat_pay", "{\"transactionId\":\"t1\",\"paymentType\":\"alipay\",\"currencyType\":\"CNY\",\"currencyAmount\":6,"
                + "\"virtualCoinAmount\":60,\"iapName\":\"gold\",\"iapAmount\":60,\"level\":5}");
        call("stat_register", "{\"accountId\":\"u1\",\"accountType\":\"phone\",\"gender\":\"1\",\"serverId\":\"s1\"}");
        call("stat_exit");
        String log = logs("ReYun").toString();
        // The three gender codes map to three distinct labels, and age is logged after gender when
        // it is given.
        assertTrue(log.contains("gender=F age=20") && log.contains("gender=M") && log.contains("gender=UNKNOWN"));
        assertTrue(log.contains("status=a questType") && log.contains("status=c") && log.contains("status=f"));
        // Exactly two status=a entries from a, c, f and x show that the unknown status x is logged
        // as a.
        assertEquals(2, log.split("status=a ").length - 1);
        assertTrue(log.contains("login accountId=u1 level=5 serverId=s1"));
        // Currency and virtual coin amounts are logged as doubles, while iapAmount and level stay
        // integers.
        assertTrue(log.contains("currencyAmount=6.0 virtualCoinAmount=60.0 iapName=gold iapAmount=60 level=5"));
        // Four register calls give three entries: the one without age is dropped.
        assertEquals(3, log.split("register ").length - 1);
        // stat_exit is the last entry logged.
        assertTrue(log.endsWith("exit]"));
    }

    @Test
    public void heartbeatRestartsOnlyAfterStopInBackground() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        controller.pause().stop().restart().resume();
        // While the process is in the foreground, a stop and restart do not send a heartbeat.
        assertFalse(logs("ReYun").contains("heartbeat"));

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        controller.pause().stop().restart().resume();
        // Once the process has dropped to the background, coming back does send one.
        assertTrue(logs("ReYun").contains("heartbeat"));
        UnityHost.settle();
        // Each of the two stops is reported as a stop event, whether in the foreground or not.
        assertEquals(2, events("stop"));
    }

    @Test
    public void installAndRestartStartTheirIntents() throws Exception {
        call("InstallAPK", "/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK path becomes a file Uri with the package-archive type for the installer.
        assertEquals("file:///sdcard/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        call("RestartAPK");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Restart relaunches MainActivity in a new task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void metaDataValueThrowsOrGivesTheDefaultWhenMissing() throws Exception {
        assertEquals("1001", activity.getMetaDataValue("LN_GAMEID"));
        assertEquals("1", activity.getMetaDataValue("LN_CHANNELID", "def"));
        // A missing name with a default returns the default.
        assertEquals("def", activity.getMetaDataValue("NO_SUCH_NAME", "def"));
        try {
            activity.getMetaDataValue("NO_SUCH_NAME");
            fail();
        } catch (RuntimeException expected) {
            // Without a default, a missing name throws a RuntimeException whose message names it.
            assertTrue(expected.getMessage().contains("NO_SUCH_NAME"));
        }
    }

    @Test
    public void testMaxAndSamplePayInfo() throws Exception {
        assertEquals(5, activity.testMax(5, 3));
        assertEquals(5, activity.testMax(3, 5));
        // The sample pay info keeps the amount passed in and uses product id 1001.
        ValrovanPayInfo payInfo = activity.getValrovanPayInfo(true, "6");
        assertEquals("6", payInfo.getMoney());
        assertEquals("1001", payInfo.getProductId());
    }
}
