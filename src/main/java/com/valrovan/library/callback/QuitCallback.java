package com.valrovan.library.callback;

/**
 * 退出回调，ValrovanIntface.lnQuit(boolean, QuitCallback) 使用
 */
public interface QuitCallback {
}
