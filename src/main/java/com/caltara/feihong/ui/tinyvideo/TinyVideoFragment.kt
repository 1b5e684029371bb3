/*
 * Shows short videos one full page at a time in a vertically paging RecyclerView and starts the
 * video of each newly selected page. The list comes from the topBean argument, or from the
 * presenter when that list is empty. The View methods here take the presenter's results: they
 * replace the list, append more items and end the load-more or refresh states. Pull-to-refresh
 * asks for a fresh list, and scrolling near the end asks for more. While resumed, the fragment
 * takes count updates for the current item from EventBus. Its lifecycle methods pause, resume and
 * release playback through TinyVideoView.
 */
package com.caltara.feihong.ui.tinyvideo

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltara.feihong.R
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.event.NumEvent
import com.caltara.feihong.ui.adapter.TinyAdapter
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.tinyvideo.contract.TinyVideoContract
import com.caltara.feihong.ui.tinyvideo.presenter.TinyVideoPresenter
import com.caltara.feihong.ui.tinyvideo.ui.UploadVideoActivity
import com.caltara.feihong.ui.tinyvideo.widget.TinyVideoView
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TinyVideoFragment : BaseFragment<TinyVideoContract.Presenter>(), TinyVideoContract.View {
    /**
     * Appends further items to the list. A null list throws at the !! rather than being skipped.
     */
    override fun loadMoreDatas(datas:List<TinyVideo>?) {
       tinyAdapter.addData(datas?.toMutableList()!!)
    }

    override fun showLoadMoreEnd() {
        tinyAdapter.loadMoreEnd()
    }

    override fun showLoadMoreCompalce() {
        tinyAdapter.loadMoreComplete()
    }

    override fun showLoadMoreFaile() {
        tinyAdapter.loadMoreFail()
    }

    override fun LoadTinyVideoList(datas:List<TinyVideo>?) {
       // Replaces the whole list rather than appending, then ends the pull-to-refresh spinner. A
       // list that comes after the view is destroyed only fills the adapter.
       tinyAdapter.setNewData(datas?.toMutableList()!!)
        showSuccess()
        val mSwipeRefreshWidget = view?.findViewById<SwipeRefreshLayout>(R.id.wg_refreshLayout)
        mSwipeRefreshWidget?.isRefreshing = false
    }



    lateinit var tinyAdapter:TinyAdapter

    override fun showToast(info: String) {

    }

    companion object {
        /**
         * The list travels as a Serializable under topBean and is read back in bindView. An empty
         * list makes bindView fetch from the presenter instead.
         */
        fun newInstance(bean: ArrayList<TinyVideo>): TinyVideoFragment {
            val args = Bundle()
            val fragment = TinyVideoFragment()
            args.putSerializable("topBean",bean)
            fragment.arguments =args
            return fragment
        }
    }

    override fun setPresenter(presenter: TinyVideoContract.Presenter) {
        setMPresenter(presenter)
    }

    override fun initPresent() {
        TinyVideoPresenter(this)
    }

    override fun initData() {

    }


    override fun getContentLayout(): Int {
        return R.layout.fragment_tiny_video
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return view?.findViewById<SimpleMultiStateView>(R.id.wg_multistateview)
    }

    /**
     * Index of the last selected page. It starts at 0, and numEvent writes into the item at this
     * position.
     */
    var currentPosition: Int = 0


    override fun bindView(view: View, savedInstanceState: Bundle?) {
        //视频播放控件
        val tinyLayoutManager = PagerLayoutManager(activity
            , OrientationHelper.VERTICAL
            , false)

        requireView().findViewById<RecyclerView>(R.id.wg_tiny_recycleview).let {
          it.layoutManager=tinyLayoutManager
        }

        tinyLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete(view: View?) {

            }

            override fun onPageRelease(isNext: Boolean, position: Int, view: View?) {

            }

            override fun onPageSelected(position: Int, isBottom: Boolean, view: View?) {
                // Repeated callbacks for the same page are ignored, so its video is not restarted.
                // Because currentPosition starts at 0, selecting page 0 first returns here and
                // does not start its video from this path.
                if (currentPosition == position ) {
                    return
                }
                currentPosition = position

                val mVideo = view?.findViewById<TinyVideoView>(R.id.videoView)
                if (mVideo != null) {
                    mVideo.startVideo()

                }
            }
        })

        tinyAdapter = TinyAdapter(null,getActivity())
        tinyAdapter.setEnableLoadMore(true)
        tinyAdapter.setLoadMoreView(CustomLoadMoreView())
        tinyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Load-more fires when scrolling comes within two items of the end. Each request calls
        // loadMoreVideoListDatas with 0.
        tinyAdapter.setPreLoadNumber(2)
        tinyAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getMPresenter()?.loadMoreVideoListDatas(0)
            }
        },requireView().findViewById(R.id.wg_tiny_recycleview))

        tinyAdapter.setOnItemChildClickListener (object:BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Only the wg_item_add child reacts, by opening the upload screen. Other child
                // clicks are ignored.
                when(view.id){
                    R.id.wg_item_add->{
                        UploadVideoActivity.launcher(getActivity())
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.wg_tiny_recycleview).let {
            it.adapter=tinyAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.wg_refreshLayout).setColorSchemeResources(R.color.colorPrimary, R.color.blue)
        requireView().findViewById<SwipeRefreshLayout>(R.id.wg_refreshLayout).setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getMPresenter()?.getTinyVideoListDatas()
            }

        })
        // A non-empty argument list is shown at once with autoplay on and no request to the
        // presenter. An empty one asks the presenter for the list instead.
        val topBean =arguments!!.getSerializable("topBean") as ArrayList<TinyVideo>
        if (topBean.size>0){
            tinyAdapter.addData(topBean)
            showSuccess()
            tinyAdapter.isAutoPlay(true)
        }else{
            getMPresenter()?.getTinyVideoListDatas()
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun numEvent( msg:NumEvent){
        // Type 1 sets the count in wg_item_zannum and type 2 in wg_item_dissnum, both on the
        // currently selected item. Any other type is dropped. For example, type 2 with num 7 shows
        // "7".
        when(msg.type){
            1->{
                val textView = tinyAdapter.getViewByPosition(currentPosition, R.id.wg_item_zannum) as TextView
                textView.text=""+msg.num
            }
            2 ->{
                val textView = tinyAdapter.getViewByPosition(currentPosition, R.id.wg_item_dissnum) as TextView
                textView.text=""+msg.num
            }
        }
    }

    override fun onRetry() {
        super.onRetry()
        getMPresenter()?.getTinyVideoListDatas()
    }

    override fun onResume() {
        super.onResume()
        TinyVideoView.goOnPlayOnResume()
        // Registering here and unregistering in onPause keeps the two calls paired. The fragment
        // gets events only while resumed, and EventBus never sees a second registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Stopping releases every player, which goes further than the pause done in onPause.
        TinyVideoView.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        TinyVideoView.goOnPlayOnPause()
        EventBus.getDefault().unregister(this)
    }


}
