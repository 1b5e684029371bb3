/*
 * The home screen shows a news channel pager for the first bottom tab and lazily created fragments
 * for the other four, switching between them with one fragment transaction per tab selection.
 * bindView wires the search button, the channel pager and the bottom tabs. initData then fetches
 * the channel list, hands it to NewModel().save and pushes it into the pager adapter. It also
 * separately asks for the latest APK info to offer an update dialog. pages caches the created
 * fragments by tab index, so each one is built once and afterwards only hidden or shown.
 */
package com.caltara.feihong

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.ApkInfo
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.bean.Result
import com.caltara.feihong.model.NewModel
import com.caltara.feihong.ui.adapter.ChannelPagerAdapter
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.func.FunctionFragment
import com.caltara.feihong.ui.jandan.TaskFragment
import com.caltara.feihong.ui.news.SearchActivity
import com.caltara.feihong.ui.personal.PersonalFragment
import com.caltara.feihong.ui.tinyvideo.TinyVideoFragment
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.feihong.widget.UpdateDialog
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Response

/**
 * 首页：新闻频道，小视频，任务，功能，我的
 */
class MainActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    /**
     * The index matches the tab position. Slot 0 always stays null because the news tab is the
     * view wg_main_news, not a fragment.
     */
    private val pages = arrayOfNulls<Fragment>(5)
    private lateinit var channelAdapter: ChannelPagerAdapter

    override fun initPresent() {

    }

    override fun getContentLayout(): Int = R.layout.activity_main

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_main_search.setOnClickListener { SearchActivity.launcher(this) }
        // The pager starts with whatever NewModel().get() returns; initData replaces those
        // channels once the server answers.
        channelAdapter = ChannelPagerAdapter(supportFragmentManager, NewModel().get())
        wg_main_pager.adapter = channelAdapter
        wg_main_channel.setupWithViewPager(wg_main_pager)
        // The tab order fixes the indices that showPage and goIndexPager use: 0 news, 1
        // TinyVideoFragment, 2 TaskFragment, 3 FunctionFragment, 4 PersonalFragment.
        for (title in arrayOf("新闻", "小视频", "任务", "功能", "我的")) {
            wg_main_tab.addTab(wg_main_tab.newTab().setText(title))
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // never reaches showPage. Reselecting the current tab does nothing.
        wg_main_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initData() {
        ApiManager.instance.newApi.getNewCatagerApi().enqueue(object : BaseCall<List<NewType>>() {
            override fun onResponse(call: Call<Result<List<NewType>>>?, response: Response<Result<List<NewType>>>?) {
                super.onResponse(call, response)
                val types = response?.body()?.result
                // The channels are saved and applied only when the result is non-null and
                // ApiUtil.handleCode accepts the body; otherwise the pager keeps its current
                // channels.
                if (types != null && ApiUtil.handleCode(response.body())) {
                    NewModel().save(types)
                    channelAdapter.updateChannel(types)
                }
            }
        })
        //检查更新
        ApiManager.instance.userApi.getVersionApk().enqueue(object : BaseCall<ApkInfo>() {
            override fun onResponse(call: Call<Result<ApkInfo>>?, response: Response<Result<ApkInfo>>?) {
                // Without a body or result, the update check stops silently. Unlike the channel
                // callback, this one does not call super.onResponse.
                val apkInfo = response?.body()?.result ?: return
                // The server version is compared with this app's installed versionName, and the
                // dialog appears only when the server's is strictly higher.
                if (isNewer(apkInfo.installationPackageVersion, packageManager.getPackageInfo(packageName, 0).versionName)) {
                    UpdateDialog(this@MainActivity).setData(apkInfo).show()
                }
            }
        })
    }

    /** 切换到第index页，0为首页 */
    fun goIndexPager(index: Int) {
        wg_main_tab.getTabAt(index)?.select()
    }

    private fun showPage(index: Int) {
        // The news view is visible only for index 0; any other index hides it and shows a fragment
        // in wg_main_frame instead.
        wg_main_news.visibility = if (index == 0) View.VISIBLE else View.GONE
        val transaction = supportFragmentManager.beginTransaction()
        // Every created fragment is hidden first, so at most one fragment is visible after the
        // commit, and none for index 0.
        pages.forEach { if (it != null) transaction.hide(it) }
        if (index > 0) {
            var page = pages[index]
            if (page == null) {
                // The fragment is created on the first visit and remembered in pages. Index 4
                // reaches the else branch and gets PersonalFragment.
                page = when (index) {
                    1 -> TinyVideoFragment.newInstance(ArrayList())
                    2 -> TaskFragment.newInstance()
                    3 -> FunctionFragment.newInstance()
                    else -> PersonalFragment.newInstance()
                }
                pages[index] = page
                transaction.add(R.id.wg_main_frame, page)
            }
            transaction.show(page)
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity state was
        // saved; the switch can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Compares dotted versions part by part as integers, treating a missing or non-numeric part as
     * 0, and the first differing part decides. Example: "1.2.10" against "1.2.9" gives a diff of 1
     * at index 2, so the result is true. "1.2" against "1.2.0" finds no difference and returns
     * false.
     */
    private fun isNewer(server: String, local: String): Boolean {
        val serverParts = server.split(".").map { it.toIntOrNull() ?: 0 }
        val localParts = local.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(serverParts.size, localParts.size)) {
            val diff = serverParts.getOrElse(i) { 0 } - localParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
