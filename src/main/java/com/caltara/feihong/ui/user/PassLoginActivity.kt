/*
 * Logs a user in with a phone number and a password. The login button checks both fields with
 * validationEdit, shows a loading dialog and sends LoginApi with type 2. When ApiUtil.handleCode
 * accepts the response, the returned UserInfo is saved through UserModel, LoginActivity is
 * finished through ActivityManager and this screen finishes too. The forgot-password link opens
 * EditPassActivity with the typed phone number and finishes LoginActivity, but it leaves this
 * screen open.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alnorio.manager.ActivityManager
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.validationEdit
import com.caltara.feihong.widget.SimpleMultiStateView
import kotlinx.android.synthetic.main.activity_pass_login.*
import retrofit2.Call
import retrofit2.Response

//密码登录Activity
class PassLoginActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_pass_login
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun initPresent() {
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_epass_btn.setOnClickListener {
            // The password comes first and the phone number second, and both must pass
            // validationEdit before any request is sent.
            if (validationEdit(arrayOf(wg_pasl_ma.text.toString(), wg_pal_phone.text.toString()), this@PassLoginActivity)) {
                //拨打登录
                loadingDialog("登录中...")
                ApiManager.instance.userApi.LoginApi(
                    wg_pal_phone.text.toString(), password = wg_pasl_ma.text.toString(), type = 2
                ).enqueue(object : BaseCall<UserInfo>() {
                    override fun onResponse(
                        call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?
                    ) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            val userModel = UserModel()
                            // If the body or its result is null at this point, the !! throws a
                            // NullPointerException.
                            userModel.save(response?.body()?.result!!)
                            hideLoadDialog()
                            // After a successful save, both the LoginActivity known to
                            // ActivityManager and this screen are finished.
                            ActivityManager.getInstance().finishActivity(
                                LoginActivity::class.java
                            )
                            finish()
                        }
                    }
                })
            }
        }
        //返回上一页
        wg_log_back.setOnClickListener {
            finish()
        }
        //跳转到忘记密码
        wg_pass_wangji.setOnClickListener {
            // No validation runs before this jump, so whatever is in the phone field is passed
            // along, even an empty string.
            EditPassActivity.launcher(this@PassLoginActivity, wg_pal_phone.text.toString())
            ActivityManager.getInstance().finishActivity(
                LoginActivity::class.java
            )
        }
    }

    override fun initData() {

    }

    companion object {
        fun launcher(
            fromActivity: Activity
        ) {
            // Starts this screen with a plain intent and no extras.
            fromActivity.startActivity(Intent(fromActivity, PassLoginActivity::class.java))
        }
    }
}
