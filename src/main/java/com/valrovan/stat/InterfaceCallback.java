/*
 * No-op base: subclasses override only the result methods they want, and each report calls at most
 * one.
 */
package com.valrovan.stat;

/**
 * 统计SDK回调，code为0表示成功，其他表示失败。回调在后台线程上调用。
 */
public class InterfaceCallback {

    public void initCallback(int code) {
    }

    public void loginCallback(int code) {
    }

    public void setServerCallback(int code) {
    }

    public void payCallback(int code) {
    }
}
