/*
 * Shows a news list for the id passed through newInstance and relays list events to a
 * DetailContract presenter, which answers through the View callbacks here. bindView must run
 * first: it creates the adapter and wires pull-to-refresh, load-more, clicks and the dislike
 * popup. Pull-to-refresh asks for items newer than the top item's createTime and puts them at the
 * head of the list. Scrolling near the end asks for the next page. The results, and any rows
 * removed through the popup, are confirmed by a short toast animated at the top of the screen.
 */
package com.caltara.feihong.ui.news

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.animation.SlideEnter.SlideRightEnter
import com.flyco.animation.SlideExit.SlideRightExit
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.adapter.NewsDetailAdapter
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.news.contract.DetailContract
import com.caltara.feihong.ui.news.presenter.DetailPresenter
import com.caltara.feihong.widget.ContextUtils
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.NewsDelPop
import com.caltara.feihong.widget.SimpleMultiStateView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_detail_list.*

class DetailFragment : BaseFragment<DetailContract.Presenter>(), DetailContract.View {

    // The adapter is lateinit and only bindView assigns it. loadData, onRefreshBegin and the
    // popup's removal use it unchecked, so they must run after bindView.
    private lateinit var detailAdapter: NewsDetailAdapter

    // initPresent builds DetailPresenter with this fragment but keeps no reference to it. The
    // presenter reaches mPresenter only through this callback.
    override fun setPresenter(presenter: DetailContract.Presenter) {
        super.setMPresenter(presenter)
    }

    companion object {
        /**
         * The id is stored under "newsId", which initData, refresh and load-more read back. A
         * fragment made without these arguments loads nothing in initData, and its refresh or
         * load-more would throw on arguments!!.
         */
        fun newInstance(newsId: Int): DetailFragment {
            val args = Bundle()
            args.putInt("newsId", newsId)
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun loadData(datas: List<NewBean>, isAddHead: Boolean) {
        // Every result path closes the refresh header first, so it never stays open after success,
        // failure or empty; an answer that comes after the view is gone only fills the adapter.
        mPtrFrameLayout?.refreshComplete()
        // A head result prepends. With 3 new items, the marker goes in at index 0 and then the 3
        // items go in at 0. The list reads new1, new2, new3, marker, then the old rows, and the
        // toast reports 3.
        if (isAddHead) {
            // marker item placed after the newly loaded items
            val newBean = NewBean(1L, 2, "", NewBean.TYPE_REFRESH, "", "", "", 0, "", ArrayList<TinyVideo>())
            showToast(datas.size, true)
            detailAdapter.addData(0, newBean)
            detailAdapter.addData(0, datas)
            wg_dl_recycle.scrollToPosition(0)
        } else {
            // The first load replaces the whole list rather than appending.
            detailAdapter.setNewData(datas)
        }
    }

    // A load-more page is appended after the existing rows.
    override fun loadMoreDataView(datas: List<NewBean>) {
        detailAdapter?.let { it.addData(datas) }
    }

    override fun showLoadMoreCompalce() {
        detailAdapter?.loadMoreComplete()
    }

    override fun showLoadMoreFaile() {
        detailAdapter?.loadMoreFail()
    }

    override fun showLoadMoreEnd() {
        detailAdapter?.loadMoreEnd()
    }

    // A failed head refresh keeps the current list and shows the same no-new-data toast as an
    // empty one.
    override fun loadDataHeadFaile() {
        mPtrFrameLayout?.refreshComplete()
        showToast(0, true)
    }

    // Only an empty first load switches to the multi-state empty view. An empty refresh leaves the
    // list in place and only shows the toast.
    override fun showEmptyView(isAddHead: Boolean) {
        mPtrFrameLayout?.refreshComplete()
        if (isAddHead) {
            showToast(0, true)
        } else {
            showEmptyView()
        }
    }

    override fun initPresent() {
        DetailPresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_detail_list
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return mSimpleMultiStateView
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        mPtrFrameLayout.disableWhenHorizontalMove(true)
        mPtrFrameLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // The check looks at the recycler itself, not the content argument, so a pull
                // starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, wg_dl_recycle, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // With an empty list the current time is the boundary. Otherwise the first row's
                // createTime is used, and after a refresh that row is the newest item loaded.
                var topNewTime = System.currentTimeMillis()
                if (detailAdapter.data.size > 0) {
                    topNewTime = detailAdapter.data[0]?.createTime!!
                }
                mPresenter?.getData(arguments!!.getInt("newsId"), true, topNewTime)
            }
        })
        detailAdapter = NewsDetailAdapter(activity as Activity, null)
        wg_dl_recycle.layoutManager = LinearLayoutManager(activity as Context)
        wg_dl_recycle.adapter = detailAdapter
        detailAdapter.setEnableLoadMore(true)
        detailAdapter.setLoadMoreView(CustomLoadMoreView())
        detailAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Load-more fires once the list scrolls to within 5 items of its end.
        detailAdapter.setPreLoadNumber(5)
        detailAdapter.setOnLoadMoreListener({
            mPresenter?.getLoadMoreDatas(arguments!!.getInt("newsId"))
        }, wg_dl_recycle)
        detailAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                toRead(adapter?.getItem(position) as NewBean)

            }
        }
        detailAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val itemBean = adapter?.getItem(position) as NewBean
                when (view?.id) {
                    R.id.iv_close -> {//不喜欢
                        // The popup is anchored to the close icon and given the row position, so
                        // the later removal targets this row.
                        showPingbi(view!!, position, itemBean)
                    }
                    R.id.wg_video_title -> {//描述
                        VideoDescActivity.launcher(activity as Activity, itemBean)
                    }
                }
            }
        }
        wg_dl_recycle.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {

            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd = view.findViewById<Jzvd>(R.id.wg_play)
                // A detaching row that holds the current player stops all playback, so a video
                // keeps no sound once scrolled off screen; another visible video plays on.
                if (jzvd != null && JzvdMgr.getCurrentJzvd() == jzvd) {
                    Jzvd.releaseAllVideos()
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {}
        })
        initDelPop()
    }

    // The popup opens above the anchor (Gravity.TOP, flag true) when leftSlid is under 80dp
    // converted to pixels. Otherwise it opens below (Gravity.BOTTOM, flag false). Both offer the
    // same four reasons.
    fun showPingbi(view: View, position: Int, itemBean: NewBean) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val leftSlid = ContextUtils.getSreenWidth(WhscApp.instance) - 50 - location[1]
        val toBottom = leftSlid < ContextUtils.dip2px(WhscApp.instance, 80f)
        if (toBottom) {
            newsDelPop?.anchorView(view)?.gravity(Gravity.TOP)
                    ?.setBackReason(arrayListOf("来源:未知", "内容质量差", "旧闻、重复", "标题党"), true, position)
                    ?.show()
        } else {
            newsDelPop?.anchorView(view)?.gravity(Gravity.BOTTOM)
                    ?.setBackReason(arrayListOf("来源:未知", "内容质量差", "旧闻、重复", "标题党"), false, position)
                    ?.show()
        }
    }

    // Stays null until initDelPop runs from bindView; showPingbi's safe calls then do nothing.
    private var newsDelPop: NewsDelPop? = null

    private fun initDelPop() {
        // Built once and reused for every row. It is not centred, is 95% wide, is shifted 100 to
        // the left, slides in and out from the right and dims the screen behind it.
        newsDelPop = NewsDelPop(activity as Context).alignCenter(false).widthScale(0.95f)
                .showAnim(SlideRightEnter()).dismissAnim(SlideRightExit()).offset(-100f, 0f).dimEnabled(true)
        newsDelPop?.setOnClickListener(object : NewsDelPop.OnClickListener {
            // The position is the one passed to setBackReason when the popup opened. That row is
            // removed, and the toast then shows the reduce-content message.
            override fun onClick(position: Int) {
                newsDelPop!!.dismiss()
                detailAdapter.remove(position)
                showToast(0, false)
            }
        })

    }

    override fun initData() {
        // The first load uses isAddHead false and a time of 0, so its result replaces the list
        // through loadData.
        arguments?.let { mPresenter?.getData(it.getInt("newsId"), false, 0) }
    }

    override fun onRetry() {
        super.onRetry()
        // A retry from the state view repeats the first load.
        initData()
    }

    // When isRefresh is true, a num of 0 or less shows the no-new-data text. Otherwise num is
    // inserted as a string into news_toast, so 3 becomes "3". When isRefresh is false, the dislike
    // feedback text is shown instead.
    private fun showToast(num: Int, isRefresh: Boolean) {
        if (isRefresh) {
            if (num <= 0) {
                tv_toast.text = "没有最新数据,请稍后重试"
            } else {
                tv_toast.text = String.format(resources.getString(R.string.news_toast), "" + num)
            }
        } else {
            tv_toast.text = "将为你减少此类内容"
        }

        // The banner is made visible before each run. It slides in from the top over 400 ms, then
        // fades out over 1500 ms.
        rl_top_toast.visibility = View.VISIBLE
        ViewAnimator.animate(rl_top_toast).slideTop().duration(400).start().onStop(object : AnimationListener.Stop {
            override fun onStop() {
                ViewAnimator.animate(rl_top_toast).fadeOut().duration(1500).start()
            }

        })
    }

    // Opens the item according to its type. Documents go to ArticleReadActivity, adverts open
    // their url in BrowseActivity, and the refresh marker triggers a new refresh.
    private fun toRead(itemBean: NewBean?) {
        if (itemBean != null) {
            val type = itemBean?.itemType
            if (type == NewBean.TYPE_DOC_ONEIMG || type == NewBean.TYPE_DOC_MULITEIMG) {
                ArticleReadActivity.launch(requireContext(), itemBean, true)
            } else if (type == NewBean.TYPE_ADVERT_MULITEIMG || type == NewBean.TYPE_ADVERT_ONE) {
                BrowseActivity.launch(requireContext(), itemBean.url)
            } else if (type == NewBean.TYPE_TINY_VIDEO) {
                // tiny videos are not opened from this list
            } else if (type == NewBean.TYPE_REFRESH) {
                // Tapping the marker starts the same refresh as a pull, which ends in
                // onRefreshBegin.
                mPtrFrameLayout.autoRefresh(true)
            }
        }
    }
}
