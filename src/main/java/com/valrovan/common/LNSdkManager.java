/*
 * Adapts the channel interface to a login-and-order backend. lnLogin builds a JSON login payload
 * and passes it to getLnUserInfo, which posts it through BusinessController and, on success, keeps
 * the returned uid and token on this object. lnPay requires that pair, requests an order with it
 * and reports the parsed reply to the PayCallback. Both replies are parsed on the main thread by
 * posting to a main-Looper Handler, so callbacks run there. lnQuit shows a confirm dialog whose
 * buttons choose the exit callback; the other overrides only call the base logging.
 */
package com.valrovan.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.library.ValrovanIntface;
import com.valrovan.library.ValrovanPayInfo;
import com.valrovan.library.ValrovanRoleInfo;
import com.valrovan.library.callback.LNExitCallback;
import com.valrovan.library.callback.LoginCallback;
import com.valrovan.library.callback.PayCallback;
import com.valrovan.library.http.BusinessController;
import com.valrovan.library.http.HttpProtocolHelper;
import com.valrovan.library.model.ValrovanPayCallbackInfo;
import com.valrovan.library.model.ValrovanUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LNSdkManager extends ValrovanIntface {
    /**
     * Single shared instance, created on the first getInstance call. The uid and token live on it,
     * so login and pay must use the same instance.
     */
    private static LNSdkManager manager;
    /**
     * Written only by a successful login reply. These hide the base class's public fields of the
     * same name, and this class reads and writes only these.
     */
    private String mLnUid;
    private String mLnToken;
    private LNSdkManager() {
    }

    public static LNSdkManager getInstance() {
        if (manager == null) {
            manager = new LNSdkManager();
        }
        return manager;
    }


    @Override
    public void lnInit(Context context, boolean landScape) {
        super.lnInit(context, landScape);
    }

    @Override
    public void lnLogin(Context context, boolean landScape, final LoginCallback loginCallback) {
        super.lnLogin(context, landScape, loginCallback);

        // The toString() of this object becomes the loginCallbackData that
        // RemoteBusinessStore.login signs and posts.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "13800000000");
            jsonObject.put("openid", "OPENID_PLACEHOLDER");
            jsonObject.put("authtoken", "AUTH_TOKEN_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLnUserInfo(context,jsonObject.toString(),loginCallback);
    }

    @Override
    public void lnSwitchAccount(Context context, boolean landScape, LoginCallback loginCallback) {
        super.lnSwitchAccount(context, landScape, loginCallback);
        // Switching repeats login. A success overwrites the stored uid and token; a failure leaves
        // the earlier pair, so lnPay keeps using it.
        lnLogin(context,landScape,loginCallback);
    }

    @Override
    public void lnSubmitInfo(Context context, ValrovanRoleInfo roleInfo) {
        super.lnSubmitInfo(context, roleInfo);

        //可将功能数据中的参数提交到渠道反馈给渠道，如果渠道不需要，此处可留空。
    }

    @Override
    public void lnUserCenter(Context context) {
        super.lnUserCenter(context);
    }

    @Override
    public void lnPay(Context context, ValrovanPayInfo payInfo, final PayCallback payCallback) {
        super.lnPay(context, payInfo, payCallback);

        // Before any successful login both fields are null, so payment fails at once with code -1
        // and no request is sent. A login reply without lnUid stores an empty string, not null,
        // and passes this check.
        if (mLnUid == null || mLnToken == null) {
            ValrovanPayCallbackInfo info = new ValrovanPayCallbackInfo();
            info.setErrorCode(-1);
            info.setErrorMsg("未登录");
            payCallback.onFinish(info);
            return;
        }

        BusinessController.getInstance().getLnOrder(context,mLnUid,mLnToken,payInfo, new HttpProtocolHelper.HttpCallback() {
            @Override
            public void onResponse(final String result) {

                System.out.println("获取乐牛支付订单--->"+result);
                // Parsing and onFinish run on the main thread, whatever thread delivers the
                // response.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ValrovanPayCallbackInfo info = new ValrovanPayCallbackInfo();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt gives 0 when errcode is missing, so such a reply takes the
                            // success path; if it then has no data object, getJSONObject throws
                            // and the catch reports -1. Example: {"errcode":3,"msg":"x"} yields
                            // code 3 and the failure prefix followed by x.
                            int errcode = jsonObject.optInt("errcode");
                            //乐牛订单获取成功
                            if (errcode == 0) {
                                String lnOrderId = jsonObject.getJSONObject("data").optString("lnOrderId");

                                info.setErrorCode(0);
                                info.setErrorMsg("支付完成:" + lnOrderId);
                            } else {
                                info.setErrorCode(errcode);
                                info.setErrorMsg("支付失败:" + jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // Any reply that is not a JSON object ends here as code -1.
                            e.printStackTrace();
                            info.setErrorCode(-1);
                            info.setErrorMsg("支付失败");
                        }
                        payCallback.onFinish(info);
                    }
                });


            }
        });
    }

    @Override
    public void lnQuit(Context context, final LNExitCallback lnExitCallback) {
        super.lnQuit(context, lnExitCallback);

        // The Context must be able to host a dialog, normally an Activity. Each button dismisses
        // the dialog before firing its callback. If the dialog is cancelled another way, such as
        // the back key, neither callback runs, because no cancel listener is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确认退出游戏！");
        builder.setPositiveButton("游戏回调", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                lnExitCallback.onExitGame();
            }
        });

        builder.setNegativeButton("渠道回调", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                lnExitCallback.onExitChannel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 登陆慧牛获取乐牛用户
     * @param context
     * @param loginData
     * @param loginCallback
     */
    public void getLnUserInfo(Context context, String loginData, final LoginCallback loginCallback){
        // Only errcode 0 with a data object stores lnUid and lnToken and reports them with error
        // 0. Any other errcode, a missing data object or bad JSON reports -1 and keeps the earlier
        // credentials, because the exception is thrown before the fields are assigned.
        BusinessController.getInstance().login(context, loginData, new HttpProtocolHelper.HttpCallback() {
            @Override
            public void onResponse(final String result) {
                System.out.println("登录请求--->" + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ValrovanUserInfo info = new ValrovanUserInfo();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mLnUid = data.optString("lnUid");
                        mLnToken = data.optString("lnToken");
                        info.setErrorNo(0);
                        info.setErrorMsg("登录成功");
                        info.setId(mLnUid);
                        info.setToken(mLnToken);
                    }else {
                        info.setErrorNo(-1);
                        info.setErrorMsg("登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    info.setErrorNo(-1);
                    info.setErrorMsg("登录失败");
                }
                loginCallback.onFinish(info);
            }
        });
            }
        });
    }


}
