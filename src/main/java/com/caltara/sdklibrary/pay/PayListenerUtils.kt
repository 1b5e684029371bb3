/*
 * Process-wide listener registry; getInstance ignores the context and always returns the same
 * instance.
 */
package com.caltara.sdklibrary.pay

import android.content.Context

/**
 * Keeps the registered PayResultListeners and tells each of them a payment's outcome.
 */
class PayListenerUtils private constructor() {

    companion object {
        private val instance = PayListenerUtils()

        @JvmStatic
        fun getInstance(context: Context): PayListenerUtils = instance
    }

    private val listeners = ArrayList<PayResultListener>()

    fun addListener(listener: PayResultListener) {
        // Duplicate registrations are ignored, so each listener hears an outcome once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PayResultListener) {
        listeners.remove(listener)
    }

    fun addSuccess() {
        // Iterates over a copy, so a listener may remove itself during the callback without a
        // ConcurrentModificationException.
        for (listener in ArrayList(listeners)) {
            listener.onPaySuccess()
        }
    }

    fun addCancel() {
        for (listener in ArrayList(listeners)) {
            listener.onPayCancel()
        }
    }

    fun addError() {
        for (listener in ArrayList(listeners)) {
            listener.onPayError()
        }
    }
}
