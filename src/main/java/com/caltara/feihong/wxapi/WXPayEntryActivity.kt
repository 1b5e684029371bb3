/*
 * Receives WeChat SDK responses, reports the outcome through EventBus and PayListenerUtils, and
 * then closes. As in the other entry activity, onCreate and onNewIntent hand the intent to the
 * SDK, which calls back onResp. Here, responses of any type are sorted by error code alone.
 */
package com.caltara.feihong.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.caltara.sdklibrary.SDKConstant
import com.caltara.sdklibrary.pay.PayListenerUtils

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, SDKConstant.WECHAR_APPID, true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(p0: BaseReq?) {

    }

    override fun onResp(p0: BaseResp?) {
        Log.i("gg", "微信回调")
        // A null response, or an error code other than these three, posts nothing, but finish
        // still runs.
        when (p0?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only a response whose type equals 1 is cast to SendAuth.Resp and posted. Any
                // other success posts no event but still counts as a success.
                if (p0 != null && p0.type == 1) {
                    EventBus.getDefault().post(p0 as SendAuth.Resp)
                }
                PayListenerUtils.getInstance(this).addSuccess()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                EventBus.getDefault().post("cancel")
                PayListenerUtils.getInstance(this).addCancel()
            }
            BaseResp.ErrCode.ERR_COMM -> {
                EventBus.getDefault().post("error")
                PayListenerUtils.getInstance(this).addError()
            }
        }
        finish()
    }

}
