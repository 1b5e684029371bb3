/*
 * Callback contract that reports a payment's outcome as success, cancellation or error, with no
 * result data.
 */
package com.caltara.sdklibrary.pay;

public interface PayResultListener {
    void onPaySuccess();
    void onPayCancel();
    void onPayError();
}
