/*
 * Builds and signs the two backend requests. getLnOrder and login each collect their fields into a
 * map and sign it with MyHttpUtil.getToken and a key that is never sent. They then post the same
 * fields plus the signature as tk through HttpProtocolHelper.postToServer with the caller's
 * callback. getUrl gives the same kind of signature for a query-string URL. The timestamp is taken
 * once per request and used for both signing and posting, so the two agree.
 */
package com.valrovan.library.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valrovan.library.ValrovanPayInfo;
import com.valrovan.library.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoteBusinessStore {

    /**
     * Endpoint used by login.
     */
    private static String HTTP_URL = "https://server.example/sdk/user/login";//登录

    /**
     * Endpoint used by getLnOrder.
     */
    private static String HTTP_URL_ORDER = "https://server.example/lua/pay/order";//下单

    public static RemoteBusinessStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final RemoteBusinessStore INSTANCE = new RemoteBusinessStore();
    }

    private RemoteBusinessStore() {
    }


    /**
     * 乐牛支付获取订单
     * @param context
     * @param lnUid
     * @param lnToken
     * @param payInfo
     * @param callback 回调
     */
    public void getLnOrder(Context context, String lnUid, String lnToken, ValrovanPayInfo payInfo, HttpProtocolHelper.HttpCallback callback) {
        // Milliseconds since the epoch as a decimal string; the same value is signed and posted.
        String timestamp = System.currentTimeMillis() + "";
        String key = "PAY_KEY_PLACEHOLDER";

        // Nulls from payInfo are signed as empty strings, while the pairs posted below carry the
        // getter values as returned. A null field is therefore signed as empty but posted as null.
        Map<String, String> tokenMap = new HashMap<String, String>();
        tokenMap.put("lnUid", lnUid);
        tokenMap.put("lnToken", lnToken);
        tokenMap.put("ts", timestamp);//时间戳
        tokenMap.put("cpOrderId", payInfo.getOrderId() == null ? "" : payInfo.getOrderId());//cp支付订单号
        tokenMap.put("productName", payInfo.getProductName() == null ? "" : payInfo.getProductName());//产品名称
        tokenMap.put("amount", payInfo.getMoney() == null ? "" : payInfo.getMoney());//金额
        // Puts ts again with the same value; the HashMap keeps one entry, so the signature is
        // unchanged.
        tokenMap.put("ts", timestamp);//时间戳
        tokenMap.put("productId", payInfo.getProductId() == null ? "" : payInfo.getProductId());//产品ID
        tokenMap.put("productDesc", payInfo.getProductDesc() == null ? "" : payInfo.getProductDesc());//产品描述
        tokenMap.put("serverName", payInfo.getServerName() == null ? "" : payInfo.getServerName());//服务器名称
        tokenMap.put("serverId", payInfo.getServerId() == null ? "" : payInfo.getServerId());//服务器ID
        tokenMap.put("roleName", payInfo.getRoleName() == null ? "" : payInfo.getRoleName());//角色名称
        tokenMap.put("roleId", payInfo.getRoleId() == null ? "" : payInfo.getRoleId());//角色ID
        tokenMap.put("ratio", payInfo.getRatio() + "");//兑换比例
        tokenMap.put("ext1", payInfo.getExt1() == null ? "" : payInfo.getExt1());//cp扩展字段
        tokenMap.put("ext2", payInfo.getExt2() == null ? "" : payInfo.getExt2());//cp扩展字段

        // Signs 15 entries in sorted key order, followed by the key: amount, cpOrderId, ext1,
        // ext2, lnToken, lnUid, productDesc, productId, productName, ratio, roleId, roleName,
        // serverId, serverName, ts. The order of the posted pairs below does not affect the
        // signature.
        String token = MyHttpUtil.getToken(tokenMap, key);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lnUid", lnUid));
        params.add(new BasicNameValuePair("lnToken", lnToken));
        params.add(new BasicNameValuePair("cpOrderId", payInfo.getOrderId()));
        params.add(new BasicNameValuePair("productName", payInfo.getProductName()));
        params.add(new BasicNameValuePair("amount", payInfo.getMoney()));
        params.add(new BasicNameValuePair("ts", timestamp));//时间戳
        params.add(new BasicNameValuePair("productId", payInfo.getProductId()));//产品ID
        params.add(new BasicNameValuePair("productDesc", payInfo.getProductDesc()));//产品描述
        params.add(new BasicNameValuePair("serverName", payInfo.getServerName()));//服务器名称
        params.add(new BasicNameValuePair("serverId", payInfo.getServerId()));//服务器ID
        params.add(new BasicNameValuePair("roleName", payInfo.getRoleName()));//角色名称
        params.add(new BasicNameValuePair("roleId", payInfo.getRoleId()));//角色ID
        params.add(new BasicNameValuePair("ratio", payInfo.getRatio() + ""));//兑换比例
        params.add(new BasicNameValuePair("ext1", payInfo.getExt1()));//cp扩展字段
        params.add(new BasicNameValuePair("ext2", payInfo.getExt2()));//cp扩展字段
        // tk is added last and is not part of what it signs.
        params.add(new BasicNameValuePair("tk", token));//tk

        HttpProtocolHelper.getInstance().postToServer(context, params, HTTP_URL_ORDER, callback);
    }
    /**
     * get生成
     * @param apiUrl
     * @param api
     * @param key
     * @return
     */
    public String getUrl(String apiUrl,String api,String key){
        // Signs api, ts and from=android with the given key, then returns apiUrl + api + a query
        // carrying the same timestamp and tk.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String tk = MyHttpUtil.getToken(api, key, timestamp);

        return MyHttpUtil.getMultiUrl(apiUrl, api, timestamp, tk);
    }


    /**
     * 乐牛登陆
     * @param context
     * @param loginData
     * @param callback 回调
     */
    public void login(Context context,  String loginData,HttpProtocolHelper.HttpCallback callback) {
        String gameid = null;
        String channelid = null;
        try {
            // Reads the game and channel ids from the app's meta-data. If the lookup throws, any
            // id not yet read stays null; it is signed as the text gameId=null or channelId=null
            // and posted as a null value.
            gameid = AndroidUtil.getMetaDataString(context,"LN_GAMEID");
            channelid = AndroidUtil.getMetaDataString(context,"LN_CHANNELID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String timestamp = System.currentTimeMillis() + "";
        String key = "USER_KEY_PLACEHOLDER";

        Map<String, String> tokenMap = new HashMap<String, String>();
        tokenMap.put("gameId", gameid);
        tokenMap.put("channelId", channelid);
        tokenMap.put("loginCallbackData", loginData);
        tokenMap.put("ts", timestamp);//时间戳

        // Sorted signing string: channelId=…|gameId=…|loginCallbackData=…|ts=…| followed by the
        // key.
        String token = MyHttpUtil.getToken(tokenMap, key);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gameId", gameid));
        params.add(new BasicNameValuePair("channelId", channelid));
        params.add(new BasicNameValuePair("loginCallbackData", loginData));
        params.add(new BasicNameValuePair("ts", timestamp));//时间戳
        params.add(new BasicNameValuePair("tk", token));//tk

        HttpProtocolHelper.getInstance().postToServer(context, params, HTTP_URL, callback);
    }


}
