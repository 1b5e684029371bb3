/*
 * Lets the user reset a password by phone: request an SMS code, then submit the number, the new
 * password and the code. Button taps go to the presenter through mPresenter, and the presenter
 * answers through the View callbacks here. Those callbacks start the resend countdown, save the
 * returned user and close the screen. The country code comes from a spinner, and launch extras can
 * prefill the phone and send the code at once.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.alnorio.manager.ActivityManager
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.user.contract.EditPassContract
import com.caltara.feihong.ui.user.presenter.EditPassPresenter
import com.caltara.feihong.utils.CountDownUtils
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_edit_pass.*

class EditPassActivity : BaseActivity<EditPassContract.Presenter>(), EditPassContract.View {
    // This is the country code sent with the SMS request, without the plus sign. It stays "86"
    // until the spinner reports a selection.
    var phoneCode = "86"

    override fun initPresent() {
        // The created presenter is not held here; mPresenter is only set through setPresenter.
        EditPassPresenter(this)
    }

    override fun setPresenter(presenter: EditPassContract.Presenter) {
        mPresenter = presenter
    }

    override fun sendSmsCodeView() {
        // Countdown timings use the defaults of CountDownUtils
        CountDownUtils.instance().startCountDown(textView = wg_epass_getma)
    }

    override fun editPassWordView() {
        // An empty or missing code extra, which is what the launcher's defaults give, also opens
        // MainActivity before this screen closes.
        val phone_code = intent.getStringExtra(intent_phone_code)
        if (phone_code.isNullOrEmpty()) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Closes the password-login screen from the stack, then hides the loading dialog shown by
        // the confirm button before finishing.
        ActivityManager.getInstance().finishActivity(PassLoginActivity::class.java)
        hideLoadDialog()
        finish()
    }

    override fun saveUser(userInfo: UserInfo) {
        UserModel().save(userInfo)
    }

    override fun showToast(info: String) {
        toast(info)
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_edit_pass
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_ed_back.setOnClickListener { finish() }
        wg_epass_getma.setOnClickListener {
            mPresenter?.sendSmsCode(wg_epass_phone.text.toString(), phoneCode)
        }
        wg_ep_sure.setOnClickListener {
            // The dialog stays up until editPassWordView hides it.
            loadingDialog("修改中...")
            mPresenter?.editPassWordApi(
                    wg_epass_phone.text.toString(),
                    wg_edpass_pass.text.toString(),
                    wg_edpass_ma.text.toString())
        }
        wg_ed_spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner items must be strings; for example, "+852 " becomes "852".
                phoneCode = (adapterView?.adapter?.getItem(position) as String).replace("+", "").trim()
            }

        })
    }

    override fun initData() {
        val phone = intent.getStringExtra(intent_phone)
        val phone_code = intent.getStringExtra(intent_phone_code)
        if (!phone.isNullOrBlank()) {
            wg_epass_phone.setText(phone)

        } else{
            // Without a phone, nothing else is prefilled and no code is sent.
            return
        }
        if (!phone_code.isNullOrBlank()) {
            // Only the presence of the code extra counts here. The click sends the prefilled phone
            // with the current phoneCode, not with the extra's value.
            wg_epass_getma.performClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown on the same CountDownUtils.instance() object that sendSmsCodeView
        // started.
        CountDownUtils.instance().cancelCountDown()
    }

    companion object {
        val intent_phone = "phone"
        val intent_phone_code = "code"
        /**
         * Both extras default to an empty string, which initData and editPassWordView treat as
         * absent.
         */
        fun launcher(fromActivity: Activity, phone: String? = "", code: String? = "") {
            val intent = Intent(fromActivity, EditPassActivity::class.java)
            intent.putExtra(intent_phone, phone)
            intent.putExtra(intent_phone_code, code)
            fromActivity.startActivity(intent)
        }
    }
}
