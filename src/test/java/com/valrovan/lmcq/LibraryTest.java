/*
 * Robolectric tests for the library helpers: user-info parsing, MD5 hashing, request signing and
 * URL building, the debug-gated logger and the splash layout. Each test calls the helpers directly
 * with small literal inputs and checks exact results, so the expected strings also record each
 * format. No test depends on another or on a network.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valrovan.library.SplashLayout;
import com.valrovan.library.http.MyHttpUtil;
import com.valrovan.library.http.RemoteBusinessStore;
import com.valrovan.library.model.ValrovanUserInfo;
import com.valrovan.library.util.Md5Util;
import com.valrovan.library.util.TL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The three fields parseUserInfo needs; tests append extra fields to show which optional ones
     * are read.
     */
    private static final String USER = "\"id\":\"7\",\"name\":\"n\",\"avatar\":\"a\"";

    @Test
    public void parseJsonFollowsTheStatusEnvelope() {
        // With status ok the user is read from data, and a field absent there, like nick, comes
        // back null.
        ValrovanUserInfo wrapped = ValrovanUserInfo.parseJson("{\"status\":\"ok\",\"data\":{" + USER + ",\"sex\":\"m\"}}");
        assertEquals("7", wrapped.getId());
        assertEquals("m", wrapped.getSex());
        assertNull(wrapped.getNick());
        // A fail status rules out the data object, yet the next line shows that fields at the top
        // level are still parsed, as they are with no status at all.
        assertNull(ValrovanUserInfo.parseJson("{\"status\":\"fail\",\"data\":{" + USER + "}}"));
        assertEquals("n", ValrovanUserInfo.parseJson("{\"status\":\"fail\"," + USER + "}").getName());
        assertEquals("a", ValrovanUserInfo.parseJson("{" + USER + ",\"area\":\"x\"}").getAvatar());
        // A missing avatar, or an empty string, gives null rather than a partial object.
        assertNull(ValrovanUserInfo.parseJson("{\"id\":\"7\",\"name\":\"n\"}"));
        assertNull(ValrovanUserInfo.parseJson(""));
    }

    @Test
    public void parseUserInfoNeedsIdNameAndAvatar() throws Exception {
        assertEquals("x", ValrovanUserInfo.parseUserInfo(new JSONObject("{" + USER + ",\"nick\":\"x\"}")).getNick());
        assertNull(ValrovanUserInfo.parseUserInfo(new JSONObject("{\"id\":\"7\",\"avatar\":\"a\"}")));
        assertNull(ValrovanUserInfo.parseUserInfo(null));
    }

    @Test
    public void md5OfStringAndFileAgree() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("乐牛abc".getBytes("UTF-8"));
        out.close();
        // Hashing a file and hashing its UTF-8 text must match, which pins the string form to
        // UTF-8 for non-ASCII input.
        assertEquals(Md5Util.getMd5("乐牛abc"), Md5Util.getMd5(file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMd5("abc"));
        assertNull(Md5Util.getMd5((String) null));

        // Each file hash closes what it opened: the process's open descriptors don't grow with the calls.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            Md5Util.getMd5(file);
        }
        // The margin of 10 leaves room for descriptors the runtime opens itself, while still
        // catching one leaked per call, which would add 50.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void tokensSignSortedPairsThenTheKey() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("ts", "5");
        map.put("amount", "6");
        // The insertion order, ts then amount, is reversed in the signed text, showing that keys
        // are sorted before being joined with | and followed by the key.
        assertEquals(Md5Util.getMd5("amount=6|ts=5|KEY"), MyHttpUtil.getToken(map, "KEY"));
        assertEquals(Md5Util.getMd5("api=login|from=android|ts=5|KEY"), MyHttpUtil.getToken("login", "KEY", "5"));
        // An empty api drops the api pair and a null ts drops the ts pair, leaving only
        // from=android before the key.
        assertEquals(Md5Util.getMd5("from=android|KEY"), MyHttpUtil.getToken("", "KEY", null));
    }

    @Test
    public void urlsCarryTsAndTkWhenGiven() {
        assertEquals("http://h/login?from=android&ts=5&tk=t", MyHttpUtil.getMultiUrl("http://h/", "login", "5", "t"));
        // An empty ts and a null tk are both left out of the query.
        assertEquals("http://h/login?from=android", MyHttpUtil.getMultiUrl("http://h/", "login", "", null));

        Uri url = Uri.parse(RemoteBusinessStore.getInstance().getUrl("http://h/", "login", "KEY"));
        assertEquals("/login", url.getPath());
        // getUrl picks its own ts, so the test reads it back from the query and recomputes the
        // expected tk.
        assertEquals(MyHttpUtil.getToken("login", "KEY", url.getQueryParameter("ts")), url.getQueryParameter("tk"));
    }

    @Test
    public void tlDropsOutputUntilDebug() {
        TL.d("tl", "dropped");
        TL.setDebug(true);
        TL.e("tl", "kept");
        TL.setDebug(false);
        // Only the message logged after debug was switched on is recorded, so the earlier call
        // wrote nothing.
        assertEquals(1, ShadowLog.getLogsForTag("tl").size());
        assertEquals("kept", ShadowLog.getLogsForTag("tl").get(0).msg);
    }

    @Test
    public void splashHoldsFullSizeImageOnWhite() {
        SplashLayout splash = new SplashLayout(RuntimeEnvironment.getApplication());
        RelativeLayout background = (RelativeLayout) splash.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        // The image view is the first child of the white background, and the next lines require it
        // to fill that background in both dimensions.
        assertTrue(background.getChildAt(0) == splash.getImageView());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getImageView().getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getImageView().getLayoutParams().height);
    }
}
