/*
 * Receives one of two exit outcomes: the game's own exit or the channel's.
 */
package com.valrovan.library.callback;

/**
 * 退出回调：游戏退出或渠道退出
 */
public interface LNExitCallback {
    void onExitGame();

    void onExitChannel();
}
