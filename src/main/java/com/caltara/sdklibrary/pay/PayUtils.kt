package com.caltara.sdklibrary.pay

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.caltara.sdklibrary.SDKConstant
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts WeChat and Alipay payments. A WeChat outcome comes back through WXPayEntryActivity; an
 * Alipay outcome is reported here, both to PayListenerUtils.
 */
class PayUtils private constructor(private val context: Context) {

    companion object {
        private var instance: PayUtils? = null

        @JvmStatic
        fun getInstance(context: Context): PayUtils {
            if (instance == null) {
                instance = PayUtils(context.applicationContext)
            }
            return instance!!
        }

        /**
         * Registers the app's WeChat id with WeChat.
         */
        @JvmStatic
        fun registerWx(context: Context) {
            WXAPIFactory.createWXAPI(context, SDKConstant.WECHAR_APPID, true).registerApp(SDKConstant.WECHAR_APPID)
        }
    }

    fun toWXPay(param: WechatParam) {
        val req = PayReq()
        req.appId = param.appid
        req.partnerId = param.partnerid
        req.prepayId = param.prepayid
        req.nonceStr = param.noncestr
        req.timeStamp = param.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = param.sign
        WXAPIFactory.createWXAPI(context, SDKConstant.WECHAR_APPID, true).sendReq(req)
    }

    /**
     * Pays orderInfo with Alipay off the main thread; resultStatus "9000" is paid, "6001" cancelled
     * by the user, anything else an error. Listeners hear it on the main thread.
     */
    fun toAliPay(activity: Activity, orderInfo: String) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            activity.runOnUiThread {
                val listeners = PayListenerUtils.getInstance(activity)
                when (result["resultStatus"]) {
                    "9000" -> listeners.addSuccess()
                    "6001" -> listeners.addCancel()
                    else -> listeners.addError()
                }
            }
        }.start()
    }
}
