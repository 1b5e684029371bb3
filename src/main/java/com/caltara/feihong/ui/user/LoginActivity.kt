/*
 * Signs the user in by one of three routes: phone number plus code through LoginPresenter, the QQ
 * SDK, or the WeChat SDK. The activity closes itself once a user has been saved. The presenter
 * reports back through the LoginContract.View methods. QQ login chains two listeners: listener
 * stores the token on the shared WhscApp.mTencent, then qqUserInfoListener sends the profile to
 * the server and saves the returned user. WeChat replies arrive as EventBus events, so the
 * activity must be registered before it sends the auth request.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.user.contract.LoginContract
import com.caltara.feihong.ui.user.presenter.LoginPresenter
import com.caltara.feihong.utils.CountDownUtils
import com.caltara.feihong.utils.validationEdit
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class LoginActivity : BaseActivity<LoginContract.Presenter>(), LoginContract.View {

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var listener:IUiListener
    lateinit var qqUserInfoListener:IUiListener
    /**
     * Dialing code sent with login and SMS requests, without the plus sign; the spinner overwrites
     * it, e.g. an item "+ 852" loses the "+" and is trimmed to "852".
     */
    var phoneCode:String = "86"

    override fun initPresent() {
        LoginPresenter(this)
    }

    companion object {
        fun launcher(fromActivity: Context) {
            val intent = Intent(fromActivity, LoginActivity::class.java)
            // ApiInterceptor passes the application context, which has no task to start into.
            if (fromActivity !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fromActivity.startActivity(intent)

        }
    }

    override fun getContentLayout(): Int = R.layout.activity_login

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Slide-in animation that pairs with the exit animation set in finish.
        overridePendingTransition(R.anim.push_in, 0)
        // Needed so resultWechatBus and resultWechatCancelBus receive WeChat replies; onStop
        // unregisters.
        EventBus.getDefault().register(this)
        this.wg_log_back.setOnClickListener {
            finish()
        }
        this.wg_wechat.setOnClickListener {
            callWeChat()
        }



        this.wg_epass_btn.setOnClickListener {
            val inputs = arrayOf(this.wg_plo_phone.text.toString(), this.wg_log_ma.text.toString())
            // Stops here when validationEdit rejects the inputs, before any loading dialog is
            // shown.
            if (!inputs.validationEdit(this)) {
                return@setOnClickListener
            }
            // loginApiView hides this dialog once login completes.
            loadingDialog("登录中...")
            mPresenter?.loginApi( wg_plo_phone.text.toString(), wg_log_ma.text.toString(), phoneCode)
        }

        wg_lo_to_register.setOnClickListener {
            RegisterActivity.launcher(this)
        }

        wg_log_phonelogin.setOnClickListener {
            PassLoginActivity.launcher(this)
        }
        wg_lo_getma.setOnClickListener {
            // smsCodeSucView later starts the countdown on this same button.
            mPresenter?.getSmsCode(wg_plo_phone.text.toString(), phoneCode)
        }


        /**
         * qq登录
         */
        wg_log_qq.setOnClickListener {
            callQQ()
        }

        val spinner = this.wg_log_spinner
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                // Adapter items must be Strings; any other item type, or a null parent, throws
                // ClassCastException on this cast.
                phoneCode = (parent?.getAdapter()?.getItem(position) as String).replace("+", "").trim()

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

    override fun initData() {
        listener = object:IUiListener {
            override fun onComplete(value: Any?) {
                // The QQ SDK result is cast to JSONObject; getString throws JSONException if any
                // of the three keys is missing.
                val jsonObject = value as JSONObject
                val token = jsonObject.getString("access_token")
                val openid = jsonObject.getString("openid")
                val expires_in = jsonObject.getString("expires_in")
                // Stored on the shared Tencent instance so the profile request and the later
                // server call can read the openid and token.
                WhscApp.mTencent.openId = openid
                WhscApp.mTencent.setAccessToken(token, expires_in)
                val qqToken = WhscApp.mTencent.qqToken
                val userInfo =  com.tencent.connect.UserInfo(this@LoginActivity, qqToken)
                // The flow continues in qqUserInfoListener, and the loading dialog stays open
                // meanwhile.
                userInfo.getUserInfo(qqUserInfoListener)
            }

            override fun onCancel() {
                hideLoadDialog()
                toast("qq登录取消")
            }

            override fun onError(error: UiError?) {
                hideLoadDialog()
                toast("qq登录出错")
            }
        }

        qqUserInfoListener = object:IUiListener {
            override fun onComplete(value: Any?) {
                // Sends the raw QQ profile JSON together with the openid; the server answers with
                // this app's UserInfo.
                ApiManager.instance.userApi.qqLoginApi((value as JSONObject).toString(), WhscApp.mTencent.openId).enqueue(object :BaseCall<UserInfo>(){
                    override fun onFailure(call: Call<Result<UserInfo>>?, t: Throwable?) {
                        super.onFailure(call, t)
                        WhscApp.mTencent.logout(this@LoginActivity)
                    }
                    override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                        super.onResponse(call, response)
                        // Logout runs before the result is checked, so a rejected response also
                        // ends the QQ session.
                        WhscApp.mTencent.logout(this@LoginActivity)
                        // Only a body accepted by ApiUtil.handleCode is saved; result!! throws if
                        // that body has no result.
                        if (ApiUtil.handleCode(response?.body())){
                            saveUser(response?.body()?.result!!)
                            loginApiView()
                        }

                    }
                })
            }
            override fun onCancel() {
                hideLoadDialog()
            }

            override fun onError(error: UiError?) {
                hideLoadDialog()
            }
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation runs on every way out, including loginApiView and the back button.
        overridePendingTransition(0, R.anim.draw_out)
    }

    /**
     * Called by the presenter and by the QQ flow, always before loginApiView closes the screen.
     */
    override fun saveUser(userInfo: UserInfo) {
        UserModel().save(userInfo)

    }

    override fun loginApiView() {
        hideLoadDialog()
        finish()
    }

    override fun showToast(info: String) {
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null


    override fun smsCodeSucView() {
        CountDownUtils.instance().startCountDown(textView = wg_lo_getma)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only QQ results are routed here, to listener; WeChat results come through EventBus
        // instead.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun callQQ(){
        if (!WhscApp.mTencent.isQQInstalled(this)){
            Toast.makeText(this, "请安装QQ", Toast.LENGTH_SHORT).show()
        }else{
            loadingDialog("QQ登录中...")
            if (!WhscApp.mTencent.isSessionValid) {
                WhscApp.mTencent.login(this, "get_user_info", listener)
            }
        }
    }

    private fun callWeChat(){
        if (!WhscApp.api.isWXAppInstalled){
            Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show()
        }else{
            loadingDialog("微信登录中...")
            val req = SendAuth.Req()
            // snsapi_userinfo requests profile access; the matching SendAuth.Resp is picked up
            // from EventBus by resultWechatBus.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            WhscApp.api.sendReq(req)
        }
    }

    override fun onStop() {
        super.onStop()
        // After this, WeChat events are not delivered to this activity. The countdown is also
        // cancelled so the button stops being updated.
        EventBus.getDefault().unregister(this)
        CountDownUtils.instance().cancelCountDown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resultWechatBus(resp: SendAuth.Resp) {
        // Exchanges the WeChat auth code through the presenter, which completes the login.
        mPresenter?.getWechatAuto(resp.code)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resultWechatCancelBus(info: String) {
        hideLoadDialog()
        toast("微信登录" + info)
    }

}
