/*
 * Drives the channel login and payment calls as the game would, through the call helper and
 * against the test server. It then checks the requests that server received and the messages sent
 * to Unity. Login must come first: payments reuse the token it obtains, so a failed or missing
 * login leaves pay with nothing to send. Order bodies are also checked for their signature.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.common.LNSdkManager;
import com.valrovan.library.ValrovanPayInfo;
import com.valrovan.library.callback.PayCallback;
import com.valrovan.library.http.MyHttpUtil;
import com.valrovan.library.model.ValrovanPayCallbackInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LnChannelTest extends ProgramTest {
    /**
     * Ten string arguments for lnPay; the "6" among them reaches the order request as its amount.
     */
    private static final String[] PAY = {"屠龙刀", "1001", "大闹天宫", "654321", "来打我啊", "123456", "魔域英雄", "true", "6", "一把刀"};

    private List<Map<String, String>> orders() {
        return server.requests("/lua/pay/order");
    }

    @Test
    public void loginDeliversLnUidToUnity() throws Exception {
        call("lnLogin");
        Map<String, String> login = server.requests("/sdk/user/login").get(0);
        assertEquals("1001", login.get("gameId"));
        assertEquals("1", login.get("channelId"));
        // Unity gets the user id with the game id and an underscore in front.
        assertEquals("[ClientMain.lnsdk_loginSucessful: 1001_OPENID_PLACEHOLDER]", logs("Unity").toString());
    }

    @Test
    public void switchAccountLogsInAgainWithNewToken() throws Exception {
        call("lnLogin");
        call("lnPay", PAY);
        call("lnSwitchAccount");
        call("lnPay", PAY);
        // Two messages, one per login; the unpaid payments add none.
        assertEquals(2, logs("Unity").size());
        assertEquals(2, orders().size());
        // Each order carries the token of the login in force, so switching accounts must change
        // it.
        assertNotEquals(orders().get(0).get("lnToken"), orders().get(1).get("lnToken"));
    }

    @Test
    public void unreachableServerEndsLoginInFailureAndPaySendsNothing() throws Exception {
        makeServerUnreachable();
        call("lnLogin");
        // A failed login still reports to Unity, with null in place of the id.
        assertEquals("[ClientMain.lnsdk_loginSucessful: null]", logs("Unity").toString());

        // Even with HTTPS proxying aimed at the test server's port, no order arrives, so the lack
        // of a login alone stops the payment.
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        call("lnPay", PAY);
        assertEquals(0, orders().size());
    }

    @Test
    public void unpaidOrderFailsWithoutUnityMessageAndCarriesSignedTk() throws Exception {
        call("lnLogin");
        call("lnPay", PAY);
        assertEquals(1, logs("Unity").size());

        final List<ValrovanPayCallbackInfo> results = new ArrayList<ValrovanPayCallbackInfo>();
        LNSdkManager.getInstance().lnPay(activity, new ValrovanPayInfo(), new PayCallback() {
            @Override
            public void onFinish(ValrovanPayCallbackInfo info) {
                results.add(info);
            }
        });
        UnityHost.settle();
        // A pay info with no fields set ends with error code 3 in the PayCallback.
        assertEquals(3, results.get(0).getErrorCode());

        Map<String, String> order = new HashMap<String, String>(orders().get(0));
        String tk = order.remove("tk");
        assertEquals("6", order.get("amount"));
        assertEquals("10", order.get("ratio"));
        // Removing tk and signing the remaining fields with the pay key must reproduce it; ratio
        // 10 is not among the PAY values, so it comes from elsewhere.
        assertEquals(MyHttpUtil.getToken(order, "PAY_KEY_PLACEHOLDER"), tk);
    }

    @Test
    public void paidOrderEndsInPayCallbackWithLoginType() throws Exception {
        server.setPaid(true);
        call("lnLogin");
        call("lnPay", PAY);
        call("lnwxLogin");
        call("lnPay", PAY);
        List<String> unity = logs("Unity");
        // The last field of each pay callback is 0 after lnLogin and 1 after lnwxLogin.
        assertEquals("ClientMain.lnsdk_PayCallback: null,null,null,null,null,0", unity.get(1));
        assertEquals("ClientMain.lnsdk_PayCallback: null,null,null,null,null,1", unity.get(2));
        assertTrue(orders().size() == 2);
    }
}
