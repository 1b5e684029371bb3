/*
 * Shows the signed-in user's personal page: the head image and name, the account figures and a
 * new-message dot, with taps that open other screens. initData reads the stored user, asks the
 * presenter for account figures and new-message types, and draws the header. The View callbacks
 * showUserAccountView and loadNewMessageApi store glodDatas, moneyBean and msgDatas, which the
 * click handlers set in bindView read only when tapped. EventBus delivers UserInfo objects to
 * updateUserDataView between the register in bindView and the unregister in onDestroy. Showing the
 * fragment again after it was hidden reruns initData and refreshes everything.
 */
package com.caltara.feihong.ui.personal

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.bean.MoneyBean
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.tinyvideo.ui.TinyUserActivity
import com.caltara.feihong.ui.user.CollectActivity
import com.caltara.feihong.ui.user.CompleteUserActivity
import com.caltara.feihong.ui.user.EarnDescActivity
import com.caltara.feihong.ui.user.HistoryActivity
import com.caltara.feihong.ui.user.MoneyActivity
import com.caltara.feihong.ui.user.MsgActivity
import com.caltara.feihong.ui.user.SettingsActivity
import com.caltara.feihong.widget.GlideImageLoader
import com.caltara.feihong.widget.SimpleMultiStateView
import kotlinx.android.synthetic.main.fragment_personal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalFragment : BaseFragment<PersonContract.Presenter>(), PersonContract.View {
    var userInfo: UserInfo? = null
    override fun getSimpleMultiStateView(): SimpleMultiStateView? =null
    override fun getContentLayout(): Int = R.layout.fragment_personal
    override fun initData() {
        // The field is set only here, on first load and on each re-show; event updates redraw the
        // header but do not replace it, so the tiny-video tap uses the user from the last
        // initData.
        userInfo = UserModel().get()
        mPresenter?.getUserAccount()
        mPresenter?.isNewMessageApi()
        initUserView(userInfo)
    }
    var msgDatas: List<Int>? = null
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        wg_banner.setImageLoader(GlideImageLoader())
        wg_banner.setImages(mutableListOf(R.drawable.bg_banner))
        wg_banner.start()
        wg_yaoqing.setOnClickListener { BrowseActivity.launch(context, ApiConstant.html_inv_url, "邀请好友") }
        wg_per_tv_code.setOnClickListener {
            // The invite code is read from UserModel at tap time, not from the userInfo field.
            val copyMsg = "${ApiConstant.html_invite_url}?code=${UserModel().get()?.invite}"
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(copyMsg, copyMsg))
            toast("已复制,赶紧去邀请")
        }
        //点击跳转
        wg_item_setting.setOnClickListener { SettingsActivity.launcher(activity) }
        wg_item_history.setOnClickListener { HistoryActivity.launcher(activity) }
        // moneyBean stays null until showUserAccountView receives at least three entries, so a tap
        // before that passes null.
        wg_money.setOnClickListener { MoneyActivity.launcher(activity,moneyBean?.totalMoney) }
        wg_item_msg.setOnClickListener {
            // Each flag is null while msgDatas is null; for example, msgDatas [1, 3] gives true,
            // false, true.
            val isSys = msgDatas?.contains(1)
            val isMsg = msgDatas?.contains(2)
            val isActive = msgDatas?.contains(3)
            MsgActivity.launcher(activity, isSys, isMsg, isActive)
        }
        wg_per_earn.setOnClickListener {
            // Indexes 1 and 2 are the same entries shown as gold and zuanshi; if glodDatas is
            // still null, the chain yields null, which toString turns into the text "null".
            EarnDescActivity.launcher(activity, glodDatas?.get(1)?.totalMoney.toString(),
                    glodDatas?.get(2)?.totalMoney.toString())
        }
        wg_item_shoucang.setOnClickListener { CollectActivity.launcher(activity) }
        wg_per_head.setOnClickListener { CompleteUserActivity.launcher(activity, false) }
        wg_item_wenti.setOnClickListener { BrowseActivity.launch(activity, ApiConstant.html_faq_url, "常见问题") }
        wg_item_tiny.setOnClickListener {
            TinyUserActivity.launcher(activity, TinyVideo(
                    userId = userInfo?.userId?.toString() ?: "-1",
                    userName = userInfo?.nickName ?: "",
                    head_img_url = userInfo?.headImgUrl ?: "",
                    signature = userInfo?.signature ?: ""
            ))
        }
    }

    /**
     * MAIN thread mode lets this handler touch views; any UserInfo posted on the default bus
     * redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserDataView(userInfo: UserInfo?) {
        initUserView(userInfo)
    }

    @SuppressLint("SetTextI18n")
    fun initUserView(userInfo: UserInfo?) {
        // The bitmap is set only in onResourceReady, so a load that never succeeds leaves the
        // current head image in place.
        Glide.with(this).asBitmap().load(userInfo?.headImgUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                wg_per_head.setImageBitmap(resource)
            }
        })
        wg_per_name.text = userInfo?.nickName
    }

    companion object {
        fun newInstance() = PersonalFragment().apply { arguments = Bundle() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each change from hidden to shown reloads the stored user and repeats both presenter
        // requests.
        if (!hidden) initData()
    }

    override fun initPresent() {
        // The instance is not kept here; mPresenter is assigned only in setPresenter.
        PersonPresenter(this)
    }

    var glodDatas: List<MoneyBean>? = null
    private var moneyBean: MoneyBean? = null
    @SuppressLint("SetTextI18n")
    override fun showUserAccountView(datas: List<MoneyBean>?) {
        // Index 0 feeds the money screen, 1 the gold count and 2 the zuanshi count; a null or
        // shorter list leaves the shown values as they are.
        if (datas == null || datas.size < 3) return
        this@PersonalFragment.glodDatas = datas
        wg_per_zuanshi.text="${datas[2].totalMoney}"
        wg_per_gold.text = "${datas[1].totalMoney}"
        moneyBean = datas[0]
    }
    override fun setPresenter(presenter: PersonContract.Presenter) {
        mPresenter = presenter
    }
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register in bindView; a handler still registered after destruction
        // would keep receiving events for a dead view.
        EventBus.getDefault().unregister(this@PersonalFragment)
    }

    override fun loadNewMessageApi(datas: List<Int>?) {
        // A null or empty list only hides the dot and leaves the previous msgDatas in place.
        if (!datas.isNullOrEmpty()) {
            this@PersonalFragment.msgDatas = datas
            wg_msg_tishi.visibility = View.VISIBLE
        } else {
            wg_msg_tishi.visibility = View.GONE
        }

    }

}
