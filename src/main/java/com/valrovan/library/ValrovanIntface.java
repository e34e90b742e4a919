/*
 * Base class for a channel adapter. Every entry point, from init and login through payment, quit
 * and the lifecycle hooks, has a default body that only prints its name or does nothing. A
 * subclass overrides only the calls its channel needs and calls super to keep the log line. No
 * method here invokes a callback, so a subclass that takes over login, pay or quit must call the
 * callback itself, or the caller never hears back. The public uid and token fields are never set
 * here.
 */
package com.valrovan.library;

import android.content.Context;

import com.valrovan.library.callback.LNExitCallback;
import com.valrovan.library.callback.LoginCallback;
import com.valrovan.library.callback.PayCallback;
import com.valrovan.library.callback.QuitCallback;

public abstract class ValrovanIntface {

    public String mLnUid;
    public String mLnToken;
    /**
     * 初始化方法
     * @param context
     * @param landScape 是否横屏
     */
    public void lnInit(Context context, boolean landScape){
        System.out.println("lnInit----------->");
    }

    /**
     * The channel-data overload ignores its arguments and does not delegate to the two-argument
     * lnInit, so no log line is printed.
     */
    public void lnInit(Context context, boolean landScape, String channelData){

    }

    /**
     * 登录方法
     * @param context
     * @param landScape 横竖屏
     * @param loginCallback 登录回调
     */
    public void lnLogin(Context context, boolean landScape, final LoginCallback loginCallback){
        System.out.println("lnLogin----------->");

    }

    /**
     * 切换账号方法
     * @param context
     * @param landScape 横竖屏
     * @param loginCallback 登录回调
     */
    public void lnSwitchAccount(Context context, boolean landScape, LoginCallback loginCallback){
        System.out.println("lnSwitchAccount----------->");
    }

    /**
     * 提交用户数据
     * 渠道要求提交用户数据
     * @param context
     * @param roleInfo
     */
    public void lnSubmitInfo(Context context, ValrovanRoleInfo roleInfo){
        System.out.println("lnSubmitInfo----------->");
    }

    /**
     * 打开用户中心
     * @param context
     */
    public void lnUserCenter(Context context){
        System.out.println("lnUserCenter----------->");
    }

    /**
     * 支付方法
     * @param context
     * @param payInfo 支付信息
     */
    public void lnPay(Context context, ValrovanPayInfo payInfo, PayCallback payCallback){
        System.out.println("lnPay----------->");

    }

    /**
     * 退出方法
     * @param context
     */
    public void lnQuit(Context context, final LNExitCallback lnExitCallback){
        System.out.println("lnQuit----------->");
    }

    /**
     * The QuitCallback variant is empty and does not forward to the Context-based lnQuit.
     */
    public void lnQuit(boolean landScape, final QuitCallback quitCallback){

    }

    /**
     * 生命周期方法暂停、复苏、退出
     * @param context
     */
    public void lnPause(Context context){
        System.out.println("lnPause----------->");
    }
    public void lnDestroy(Context context){
        System.out.println("lnDestroy----------->");
    }

    public void lnResume(Context context){
        System.out.println("lnResume----------->");
    }
    public void lnStop(Context context){
        System.out.println("lnStop----------->");
    }

    /**
     * Empty by default, like lnAntiAddictionQuery below; only a subclass gives these behaviour.
     */
    public void lnRealNameRegister(boolean landScape){

    }

    public void lnAntiAddictionQuery(){

    }

}
