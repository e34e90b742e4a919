/*
 * Drives MainActivity's stat methods through call and checks the toast each one leaves and the
 * params StandInServer kept. It also checks what an unreachable server does to start-up. The quit
 * test taps each button of the lnQuit dialog in turn and starts a new MainActivity after each tap,
 * since the old one is finishing.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StatTest extends ProgramTest {

    @Test
    public void loginToastsByTheUserId() throws Exception {
        call("valrovan_login", "user1");
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // StandInServer refuses a login event with an empty userId, so this call expects the
        // failure toast.
        call("valrovan_login", "");
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        call("valrovan_loginServer", "user1", "654321", "大闹天宫");
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // The newest stat event is the loginServer one, and its serverId must be the second
        // argument.
        assertEquals("654321", server.requests("/stat/event").get(server.requests("/stat/event").size() - 1).get("serverId"));
    }

    @Test
    public void setServerIdAndPayToastSuccess() throws Exception {
        call("valrovan_setServerID", "大闹天宫", "654321");
        assertEquals("服务器ID成功", ShadowToast.getTextOfLatestToast());
        call("valrovan_pay", "user1", "600", "CNY", "alipay", "order1", "60", "gold", "60", "10");
        assertEquals("统计支付成功", ShadowToast.getTextOfLatestToast());
        // Only the fifth argument changes, to empty, and StandInServer refuses a pay event whose
        // orderId or accountId is empty.
        call("valrovan_pay", "user1", "600", "CNY", "alipay", "", "60", "gold", "60", "10");
        assertEquals("统计支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerToastsInitFailure() throws Exception {
        makeServerUnreachable();
        // A second MainActivity starts here after the proxy port was moved. The one from
        // startProgram stays.
        UnityHost.startProgram();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAndEachQuitButtonReportLogout() throws Exception {
        call("valrovan_exit");
        assertEquals(1, events("loginOut"));

        String[] toasts = {"游戏退出回调", "渠道退出回调"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            call("lnQuit");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("提示", shadowOf(dialog).getTitle());
            assertEquals("确认退出游戏！", shadowOf(dialog).getMessage());
            assertEquals(i == 0 ? "游戏回调" : "渠道回调", dialog.getButton(buttons[i]).getText().toString());
            dialog.getButton(buttons[i]).performClick();
            UnityHost.settle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Exit made one loginOut event, so each button press adds one: 2 after the first press
            // and 3 after the second. Starting the new activity must add none.
            assertEquals(i + 2, events("loginOut"));
            assertTrue(activity.isFinishing());
            activity = UnityHost.startProgram();
        }
    }
}
