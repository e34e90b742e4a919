/*
 * Stand-in for ReYun's analytics SDK (the analytics service can't be had here).
 * Each call logs under the tag "ReYun" the values it got; isAppOnForeground asks ActivityManager.
 */
package com.reyun.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ReYun {
    public static final String TAG = "ReYun";

    public enum Gender { M, F, UNKNOWN }

    public enum QuestStatus { a, c, f }

    private static Context appContext;

    public static void initWithKeyAndChannelId(Context context, String appKey) {
        appContext = context.getApplicationContext();
        Log.i(TAG, "init appKey=" + appKey);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, int age, String serverId) {
        Log.i(TAG, "register accountId=" + accountId + " accountType=" + accountType + " gender=" + gender
                + " age=" + age + " serverId=" + serverId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId) {
        Log.i(TAG, "login accountId=" + accountId + " level=" + level + " serverId=" + serverId);
    }

    public static void setQuest(String questId, QuestStatus status, String questType, int level) {
        Log.i(TAG, "quest questId=" + questId + " status=" + status + " questType=" + questType + " level=" + level);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, long iapAmount, int level) {
        Log.i(TAG, "payment transactionId=" + transactionId + " paymentType=" + paymentType + " currencyType=" + currencyType
                + " currencyAmount=" + currencyAmount + " virtualCoinAmount=" + virtualCoinAmount + " iapName=" + iapName
                + " iapAmount=" + iapAmount + " level=" + level);
    }

    public static void exitSdk() {
        Log.i(TAG, "exit");
    }

    public static void startHeartBeat(Context context) {
        Log.i(TAG, "heartbeat");
    }

    /**
     * True when this app's process is listed by ActivityManager with foreground importance.
     */
    public static boolean isAppOnForeground() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(appContext.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
