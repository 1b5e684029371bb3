package com.caltara.feihong.api.help

import com.google.gson.Gson
import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.Result
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.widget.load.LoadDialogSingle

object ApiUtil {


    fun getJsonDataRequest(request: Any?):String{
        val gson = Gson()
        return gson.toJson(request)
    }
    /**
     * Always dismisses the loading dialog. Returns true only for "000000"; otherwise it shows
     * resp_message, or "服务器出错了" for a null response.
     */
    fun handleCode(response: Result<*>?):Boolean{

        LoadDialogSingle.instance().dimiss()
        if ("000000" == response?.resp_code){
            return true
        }else{
            ToastUtil.showShort(WhscApp.instance,response?.resp_message ?: "服务器出错了")
            return false
        }

    }
}
