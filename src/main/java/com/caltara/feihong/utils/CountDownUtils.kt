package com.caltara.feihong.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The resend countdown of a "get code" button: the button is disabled and shows the seconds left,
 * then gets its text back and is enabled again.
 */
class CountDownUtils private constructor() {

    companion object {
        private var instance: CountDownUtils? = null

        fun instance(): CountDownUtils {
            if (instance == null) {
                instance = CountDownUtils()
            }
            return instance!!
        }
    }

    private var timer: CountDownTimer? = null
    private var textView: TextView? = null
    private var text: CharSequence? = null

    /**
     * Starts a countdown of seconds on textView; a countdown still running is cancelled first.
     */
    fun startCountDown(textView: TextView, seconds: Int = 60) {
        cancelCountDown()
        this.textView = textView
        text = textView.text
        textView.isEnabled = false
        textView.text = "${seconds}s"
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                textView.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                cancelCountDown()
            }
        }.start()
    }

    /**
     * Stops the countdown and gives the button back its text; afterwards the view is no longer held.
     */
    fun cancelCountDown() {
        timer?.cancel()
        timer = null
        textView?.let {
            it.text = text
            it.isEnabled = true
        }
        textView = null
        text = null
    }
}
