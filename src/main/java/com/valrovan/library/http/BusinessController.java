/*
 * Thin entry point for backend calls. getLnOrder and login pass their arguments unchanged to the
 * RemoteBusinessStore singleton, and the response reaches the given HttpCallback from there.
 */
package com.valrovan.library.http;

import android.content.Context;

import com.valrovan.library.ValrovanPayInfo;

public class BusinessController {
    public static BusinessController getInstance() {
        return BusinessController.SingletonHolder.INSTANCE;
    }

    private BusinessController()
    {
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization guarantees this happens once, even with concurrent callers.
     */
    private static class SingletonHolder
    {
        public static final BusinessController INSTANCE = new BusinessController();
    }

    /**
     * 乐牛支付获取订单
     *
     * @param context
     * @param lnUid
     * @param lnToken
     * @param valrovanPayInfo
     * @param callback     回调
     */
    public void getLnOrder(Context context, String lnUid,String lnToken, ValrovanPayInfo valrovanPayInfo, HttpProtocolHelper.HttpCallback callback) {
        RemoteBusinessStore.getInstance()
                .getLnOrder(context, lnUid,lnToken,valrovanPayInfo, callback);
    }
    /**
     * 乐牛登陆
     *
     * @param context
     * @param loginData
     * @param callback     回调
     */
    public void login(Context context, String loginData, HttpProtocolHelper.HttpCallback callback) {
        RemoteBusinessStore.getInstance()
                .login(context, loginData, callback);
    }

}
