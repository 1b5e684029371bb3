/*
 * Settings screen whose rows open other screens or run small actions: rating the app in a store,
 * clearing the cache, editing the profile or password, sending feedback, reading the about and
 * agreement pages, and logging out. It uses no presenter, so both presenter hooks are left empty.
 * initData shows the current cache size and runs again after a clear. Logout calls ApiManager
 * directly and, when the result code is accepted, deletes the stored user before returning to
 * login.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.utils.clearAllCache
import com.caltara.feihong.utils.getTotalCacheSize
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.feihong.widget.load.LoadDialogSingle

import kotlinx.android.synthetic.main.activity_setting.*

import retrofit2.Call
import retrofit2.Response

/**
 * @function 设置
 */
class SettingsActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    companion object {
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, SettingsActivity::class.java))
        }
    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_setting
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

        wg_back.setOnClickListener { finish() }
        // 去评分
        wg_item_pingfen.setOnClickListener {
            try {
                // Asks an app store for this package's page; if no app handles the market scheme,
                // the exception is caught and a toast says no store is present.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtil.showShort(this, "本机没有应用市场")
            }
        }

        wg_item_cache.setOnClickListener {
            showDialog()
        }

        wg_item_quite.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage("是否退出登录?")
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                        // Logout runs only after the user confirms in this dialog.
                        logoutApi()
                    }.create()
            dialog.show()

        }

        wg_item_edit.setOnClickListener {
            CompleteUserActivity.launcher(this, false)
        }

        wg_item_update.setOnClickListener {
            val dialog = AlertDialog.Builder(this, R.style.DialogTheme).setTitle("修改登录密码")
                    .setMessage("将给" + UserModel().get()?.telephone + "发送验证码")
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog?.dismiss()

                        // Passes the stored phone number and area code to the password screen;
                        // each value is read again from a new UserModel.
                        EditPassActivity.launcher(this, UserModel().get()?.telephone, UserModel().get()?.areaCode)
                    }
                    .setNegativeButton("取消", null)
                    .create()
            dialog.show()

        }

        wg_item_suggest.setOnClickListener {
            SuggestActivity.launcher(this)
        }

        wg_item_about.setOnClickListener {
            BrowseActivity.launch(this, ApiConstant.html_about_url, "关于我们")
        }

        wg_item_xieyi.setOnClickListener {
            BrowseActivity.launch(this, ApiConstant.html_xieyi_url, "用户协议")
        }

    }

    private fun showDialog() {
        val dialog = AlertDialog.Builder(this, R.style.DialogTheme).setTitle("提示")
                .setMessage("是否清除所有缓存?")
                .setPositiveButton("确定") { dialog, _ ->
                    clearAllCache(this)
                    dialog?.dismiss()
                    // Re-reads the cache size so the label shows the result of the clear just
                    // done.
                    initData()
                }
                .setNegativeButton("取消", null)
                .create()
        dialog.show()
    }

    override fun initData() {
        // Replaces the label with the current total cache size as text.
        wg_set_cache_size.text = getTotalCacheSize(this)
    }

    /**
     * 退出登录
     */
    fun logoutApi() {
        // The loading dialog is a shared instance, and this method never hides it itself.
        LoadDialogSingle.instance().show("退出登录...", this)
        ApiManager.instance.userApi.logout().enqueue(object : BaseCall<String>() {
            override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                super.onResponse(call, response)
                // Only when handleCode accepts the body are the local user deleted, the login
                // screen opened and this screen finished; otherwise nothing here changes.
                if (ApiUtil.handleCode(response?.body())) {
                    UserModel().delete()
                    LoginActivity.launcher(this@SettingsActivity)
                    finish()
                }
            }
        })
    }


}
