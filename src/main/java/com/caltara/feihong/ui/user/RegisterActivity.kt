/*
 * Registration screen that sends a phone number, a calling code and an SMS code to
 * RegisterPresenter. The buttons call the presenter, and the presenter answers through
 * smsCodeSucView, saveUserData and registerSucView. phoneCode is shared state: the country spinner
 * writes it, and both requests read it.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.alnorio.manager.ActivityManager
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.user.contract.RegisterContract
import com.caltara.feihong.ui.user.presenter.RegisterPresenter
import com.caltara.feihong.utils.CountDownUtils
import com.caltara.feihong.utils.validationEdit
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_register.*

/**
 * @function 注册
 */
class RegisterActivity : BaseActivity<RegisterContract.Presenter>(), RegisterContract.View {

    // Calling code without the plus sign; stays "86" until the spinner reports a selection.
    var phoneCode = "86"

    companion object {
        fun launcher(fromActivity: Activity) {
            fromActivity.startActivity(Intent(fromActivity, RegisterActivity::class.java))
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_register
    }

    override fun initPresent() {
        RegisterPresenter(this)
    }

    override fun initData() {

    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.slide_in_lefts, 0)
        wg_back.setOnClickListener { finish() }
        wg_re_getma.setOnClickListener {
            // The phone field is sent unchecked here; the calling code goes first in this call.
            mPresenter?.getSmsCode(phoneCode, wg_reg_phone.text.toString())
        }
        wg_re_sure.setOnClickListener {
            // Both fields must pass validationEdit before the loading dialog appears; registerApi
            // takes the calling code last.
            if (validationEdit(arrayOf<String>(wg_reg_phone.text.toString(), wg_reg_ma.text.toString()), this)) {
                loadingDialog("注册中..")
                mPresenter?.registerApi(wg_reg_phone.text.toString(), wg_reg_ma.text.toString(), phoneCode)
            }
        }

        wg_re_xieyi.setOnClickListener {

        }

        // 国家码
        wg_re_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner items must be Strings or the cast throws; an item "+852 " becomes "852".
                phoneCode = (parent?.adapter?.getItem(position) as String).replace("+", "").trim()
            }

        }

        // A view keeps one click listener, so this agreement-page handler is the one in effect.
        wg_re_xieyi.setOnClickListener {
            BrowseActivity.launch(this, ApiConstant.html_xieyi_url, "用户协议")
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_left)
    }

    override fun registerSucView() {
        // Moves on to profile completion and also closes the login screen, so back does not return
        // to login or registration.
        CompleteUserActivity.launcher(this, true)
        ActivityManager.getInstance().finishActivity(LoginActivity::class.java)
        hideLoadDialog()
        finish()
    }

    override fun saveUserData(userInfo: UserInfo?) {
        val userModel = UserModel()
        // userInfo must not be null; the !! throws otherwise.
        userModel.save(userInfo!!)
    }

    override fun smsCodeSucView() {
        CountDownUtils.instance().startCountDown(textView = wg_re_getma)
    }

    override fun setPresenter(presenter: RegisterContract.Presenter) {
        mPresenter = presenter as RegisterPresenter
    }

    override fun showToast(info: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown helper is a shared instance holding the button, so its timer is stopped
        // with this screen.
        CountDownUtils.instance().cancelCountDown()
    }
}
