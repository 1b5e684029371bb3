/*
 * A reusable Retrofit callback that turns failures into short toasts. It is open so callers can
 * override onResponse.
 */
package com.caltara.feihong.api.help

import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.Result
import com.caltara.feihong.utils.NetUtil
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.widget.load.LoadDialogSingle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseCall<T> : Callback<Result<T>> {

    /**
     * Hides the loading dialog, then tells a missing network apart from other failures.
     */
    override fun onFailure(call: Call<Result<T>>?, t: Throwable?) {
        LoadDialogSingle.instance().dimiss()
        if (!NetUtil.isConnected(WhscApp.instance)){
            ToastUtil.showShort(WhscApp.instance,"请检查网络")
        }else{
            ToastUtil.showShort(WhscApp.instance,"服务器出错了")
        }
    }

    override fun onResponse(call: Call<Result<T>>?, response: Response<Result<T>>?) {

        // Only a missing body is reported here. The dialog stays open, and resp_code is left to
        // overriders.
        if (response?.body()==null){
            ToastUtil.showShort(WhscApp.instance,"服务器出错了")
        }

    }
}
