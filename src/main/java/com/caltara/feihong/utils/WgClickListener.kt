/*
 * Wraps a click so that, when isCheckLogin is true and UserModel().get() returns null, it opens
 * LoginActivity instead; otherwise the click goes to listener, if one is set.
 */
package com.caltara.feihong.utils

import android.content.Intent
import android.view.View
import com.caltara.feihong.WhscApp
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.user.LoginActivity

//点击监听
abstract class WgClickListener(
    var isCheckLogin: Boolean = true,
    var listener: onClickListener?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (isCheckLogin&&UserModel().get() == null) {
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            WhscApp.instance.startActivity(Intent(WhscApp.instance, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            listener?.onClick(view)
        }
    }

    interface onClickListener {
        fun onClick(view: View?)
    }
}
