/*
 * Shows one video news item: it reads the NewBean passed in the launching Intent, puts its title
 * and formatted creation time in a list header, and plays the first of its comma-separated URLs
 * through a caching proxy in a looping player. Paged comments load into the list below the header.
 * initData writes into the headView that bindView inflates, and the load-more listener reads the
 * videoBean that initData sets. getCommentDatas serves the first load, retries and load-more, and
 * all of them share currentPager. Player playback follows the activity's pause, resume and stop
 * callbacks.
 */
package com.caltara.feihong.ui.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.adapter.DiscAdapter
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.stampToDate
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

class VideoDescActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun initPresent() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_video_desc
    }
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.simpleMultiStateView)
    }
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.wg_vdesc_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.wg_vdesc_recyle).layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        findViewById<RecyclerView>(R.id.wg_vdesc_recyle).adapter = mAdapter
        // Inflated with no parent and added as the adapter header, so the title and time scroll
        // together with the comments.
        headView=View.inflate(this,R.layout.layout_videsc_head,null)
        mAdapter.setHeaderView(headView)
        mAdapter.setEnableLoadMore(true)
        // Load-more fires when the list is scrolled to within two items of its end, before the
        // footer is reached.
        mAdapter.setPreLoadNumber(2)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Requests the page after currentPager; videoBean is assigned in initData, so this must
        // not fire before initData has run.
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getCommentDatas(videoBean.id,true)
            }
        }, findViewById<RecyclerView>(R.id.wg_vdesc_recyle))
    }
    companion object {
        const val INTENT_VIDEO = "video";
        /**
         * The bean travels as a Serializable extra, matching the getSerializableExtra read in
         * initData.
         */
        fun launcher(fromActvity: Activity, videoBean: NewBean) {
            val launcherIntent = Intent(fromActvity, VideoDescActivity::class.java)
            launcherIntent.putExtra(INTENT_VIDEO,videoBean)
            fromActvity.startActivity(launcherIntent);
        }
    }
    lateinit var videoBean: NewBean
    lateinit var headView: View
    val mAdapter = DiscAdapter(null)
    /**
     * Holds the page number from the last non-empty response. The first load asks for page 0; if
     * the server reports number 0, load-more asks for 1, then 2 once page 1 arrives.
     */
    var currentPager: Int = 0
    override fun initData() {
        // The cast throws if the activity was started without this extra.
        videoBean = intent.getSerializableExtra(INTENT_VIDEO) as NewBean
        headView.findViewById<TextView>(R.id.wg_vdesc_title).text = videoBean.title
        headView.findViewById<TextView>(R.id.wg_vdesc_time).text = stampToDate(videoBean.createTime)
        getCommentDatas(videoBean.id,false);
        val proxy = WhscApp.getProxy(this)
        // Only the first of the comma-separated URLs is played, through the caching proxy
        val proxyUrl = proxy.getProxyUrl(videoBean.url.split(",")[0])
        // With no proxy URL the player is never set up, but comments still load.
        if (proxyUrl != null) {
            // A single source under one quality label, so currentUrlIndex 0 is the only valid
            // index.
            val jzDataSource = JZDataSource(linkedMapOf("高清" to proxyUrl), "")
            jzDataSource.looping = true
            jzDataSource.currentUrlIndex = 0
            jzDataSource.headerMap["key"] = "value"
            findViewById<JzvdStd>(R.id.wg_videoplayer).setUp(jzDataSource, Jzvd.SCREEN_WINDOW_NORMAL)
            findViewById<JzvdStd>(R.id.wg_videoplayer).startVideo()
        }
    }

    /**
     * Reloads page 0 from scratch, the same way as the first load.
     */
    override fun onRetry() {
        super.onRetry()
        getCommentDatas(videoBean.id,false);
    }

    fun getCommentDatas(id: Int,isOpenMore:Boolean=false) {
        val newApi = ApiManager.instance.newApi
        newApi.articleComment(id,1,if (isOpenMore) currentPager+1 else 0 ).enqueue(object : BaseCall<PagersDatas<CommentBean>>(){
            override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?,
                                    response: Response<Result<PagersDatas<CommentBean>>>?) {
                // Only HTTP 200 with this resp_code counts as success; anything else takes the
                // failure branch below.
                if (response?.code() == 200 && response.body().resp_code=="000000") {
                    if(response.body().result.content.isEmpty()) {
                        // An empty first page still clears the loading state, but the list keeps
                        // whatever it showed before.
                        if(isOpenMore) mAdapter.loadMoreEnd() else showSuccess()
                    }else{
                        // Throws if a non-empty response carries no page number.
                        currentPager = response.body()?.result?.number!!
                        if(isOpenMore) {
                            mAdapter.loadMoreComplete()
                            mAdapter.addData(response.body()?.result!!.content)
                        }else{
                            mAdapter.setNewData(response.body()?.result!!.content)
                            showSuccess()
                        }
                    }
                } else {
                    // A failed load-more is reported to the adapter and leaves loaded comments in
                    // place; a failed first load switches to the error state, from which onRetry
                    // reloads.
                    if(isOpenMore)mAdapter.loadMoreFail() else showError()
                }
            }

            override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
                if(isOpenMore)mAdapter.loadMoreFail() else showError()
            }
        });
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onStop() {
        super.onStop()
        // Releases every player when the screen is hidden, so playback does not continue in the
        // background.
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }
}
