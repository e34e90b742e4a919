/*
 * Receives the outcome of a payment as a single result object.
 */
package com.valrovan.library.callback;

import com.valrovan.library.model.ValrovanPayCallbackInfo;

/**
 * 支付回调
 */
public interface PayCallback {
    void onFinish(ValrovanPayCallbackInfo payCallbackInfo);
}
