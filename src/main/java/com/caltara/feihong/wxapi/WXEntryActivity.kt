/*
 * Receives callbacks from the WeChat SDK, turns authorization results into app events, and then
 * closes itself. Both creating the activity and receiving a new intent hand the intent to the SDK,
 * which calls onReq or onResp on this handler. Only SENDAUTH responses are acted on. Each of the
 * three handled error codes posts an EventBus event and records the matching outcome in
 * PayListenerUtils.
 */
package com.caltara.feihong.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.caltara.sdklibrary.SDKConstant
import com.caltara.sdklibrary.pay.PayListenerUtils

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(),
    IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, SDKConstant.WECHAR_APPID, true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent replaces the stored one, so later reads of intent see it.
        this.intent = intent
        api.handleIntent(intent, this)
    }

    private lateinit var api: IWXAPI

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // type 2 responses need no handling
        } else if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    EventBus.getDefault().post("cancel")
                    PayListenerUtils.getInstance(this).addCancel()
                }
                BaseResp.ErrCode.ERR_OK -> {
                    EventBus.getDefault().post(resp as SendAuth.Resp)
                    PayListenerUtils.getInstance(this).addSuccess()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    EventBus.getDefault().post("error")
                    PayListenerUtils.getInstance(this).addError()
                }
            }
        }
        // This runs for every response, including unhandled types and error codes, so the activity
        // closes after any response.
        finish()
    }


}
