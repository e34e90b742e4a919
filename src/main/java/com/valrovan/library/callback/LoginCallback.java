/*
 * Receives the result of a login as a single user-info object.
 */
package com.valrovan.library.callback;

import com.valrovan.library.model.ValrovanUserInfo;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onFinish(ValrovanUserInfo userInfo);
}
