/*
 * Reports analytics events to one fixed endpoint, one HTTP POST per call, through
 * HttpProtocolHelper. Each public method builds its own parameter list and passes it to report,
 * which adds the event name first and a timestamp last. report then sends the list and later maps
 * the server's errcode onto the matching InterfaceCallback method on the network thread. The
 * lifecycle and logout events pass no callback and expect no answer. The manager keeps no per-call
 * state, so calls may overlap and their callbacks may arrive in any order.
 */
package com.valrovan.stat;

import android.content.Context;

import com.valrovan.library.http.HttpProtocolHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计SDK：每个调用把事件和参数上报到统计服务器，并以服务器的errcode回调（0为成功）
 */
public class ValrovanStatManager {

    private static String HTTP_URL_EVENT = "https://server.example/stat/event";//事件上报

    /**
     * Selects which InterfaceCallback method report calls back; CALLBACK_NONE matches no case in
     * the switch, so a null callback passed with it is never touched.
     */
    private static final int CALLBACK_NONE = 0;
    private static final int CALLBACK_INIT = 1;
    private static final int CALLBACK_LOGIN = 2;
    private static final int CALLBACK_SERVER = 3;
    private static final int CALLBACK_PAY = 4;

    public static ValrovanStatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final ValrovanStatManager INSTANCE = new ValrovanStatManager();
    }

    private ValrovanStatManager() {
    }

    public void init(Context context, String appKey, String channel, InterfaceCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appKey", appKey));
        params.add(new BasicNameValuePair("channel", channel));
        report(context, "init", params, callback, CALLBACK_INIT);
    }

    public void login(Context context, String userId, InterfaceCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        report(context, "login", params, callback, CALLBACK_LOGIN);
    }

    public void loginServer(Context context, String userId, String serverId, String serverName, InterfaceCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("serverId", serverId));
        params.add(new BasicNameValuePair("serverName", serverName));
        // Shares CALLBACK_LOGIN with login, so its outcome also arrives through loginCallback
        // rather than a separate method.
        report(context, "loginServer", params, callback, CALLBACK_LOGIN);
    }

    public void setServerID(Context context, String serverName, String serverId, InterfaceCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("serverName", serverName));
        params.add(new BasicNameValuePair("serverId", serverId));
        report(context, "setServerID", params, callback, CALLBACK_SERVER);
    }

    public void pay(Context context, String accountId, long currencyAmount, String currencyType,
                    String paymentType, String orderId, InterfaceCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accountId", accountId));
        // The amount goes over the wire as plain decimal text, e.g. 600 becomes "600".
        params.add(new BasicNameValuePair("currencyAmount", currencyAmount + ""));
        params.add(new BasicNameValuePair("currencyType", currencyType));
        params.add(new BasicNameValuePair("paymentType", paymentType));
        params.add(new BasicNameValuePair("orderId", orderId));
        report(context, "pay", params, callback, CALLBACK_PAY);
    }

    public void loginOut(Context context) {
        report(context, "loginOut", new ArrayList<NameValuePair>(), null, CALLBACK_NONE);
    }

    public void onResume(Context context) {
        report(context, "resume", new ArrayList<NameValuePair>(), null, CALLBACK_NONE);
    }

    public void onStop(Context context) {
        report(context, "stop", new ArrayList<NameValuePair>(), null, CALLBACK_NONE);
    }

    /**
     * 上报事件；服务器返回的不是JSON时按失败(-1)回调
     */
    private void report(Context context, String event, List<NameValuePair> params,
                        final InterfaceCallback callback, final int callbackType) {
        // Index 0 puts event before the caller's pairs, e.g. login sends
        // event=login&userId=...&ts=...; this mutates the caller's list, so the list must be
        // modifiable, as the fresh ArrayLists passed here are.
        params.add(0, new BasicNameValuePair("event", event));
        params.add(new BasicNameValuePair("ts", System.currentTimeMillis() + ""));//时间戳

        HttpProtocolHelper.getInstance().postToServer(context, params, HTTP_URL_EVENT, new HttpProtocolHelper.HttpCallback() {
            @Override
            public void onResponse(String result) {
                int code;
                try {
                    // A network failure already arrives as errcode -1 from HttpProtocolHelper; a
                    // non-JSON body or one without errcode also ends at -1 here, while a server
                    // errcode passes through unchanged.
                    code = new JSONObject(result).getInt("errcode");
                } catch (Exception e) {
                    code = -1;
                }
                switch (callbackType) {
                    case CALLBACK_INIT:
                        callback.initCallback(code);
                        break;
                    case CALLBACK_LOGIN:
                        callback.loginCallback(code);
                        break;
                    case CALLBACK_SERVER:
                        callback.setServerCallback(code);
                        break;
                    case CALLBACK_PAY:
                        callback.payCallback(code);
                        break;
                }
            }
        });
    }
}
