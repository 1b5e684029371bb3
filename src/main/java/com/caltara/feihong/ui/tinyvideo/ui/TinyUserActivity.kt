/*
 * Shows one user's header (avatar, name, signature) above a three-column grid of that user's short
 * videos, paged from the server. initData reads the TinyVideo that launcher put in the intent, and
 * it must run before any request, because both getDatas and loadMoreDataApi read tinyVideo.userId.
 * getDatas replaces the grid's content and sets the multi-state view. loadMoreDataApi, fired by
 * the adapter as the list nears its end, appends the next page. Both share currentPager, and
 * returning to the activity reloads from the first page.
 */
package com.caltara.feihong.ui.tinyvideo.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.florent37.viewanimator.ViewAnimator
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.tinyvideo.TinyDescActivity
import com.caltara.feihong.utils.DisplayUtil
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.utils.StatusBarUtil
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.RecyclerItemDecoration
import com.caltara.feihong.widget.SimpleMultiStateView
import kotlinx.android.synthetic.main.activity_tiny_user.*
import retrofit2.Call
import retrofit2.Response

class TinyUserActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = simpleMultiStateView

    override fun initData() {
        // The key INTENT_VIDEO holds the same text that launcher writes. If the extra is absent,
        // the cast to the non-null TinyVideo throws.
        tinyVideo = intent.getSerializableExtra(INTENT_VIDEO) as TinyVideo
        Glide.with(this).load(tinyVideo.head_img_url).into(wg_tu_head)
        wg_tu_name.text = tinyVideo.userName
        wg_tu_sign.text = tinyVideo.signature
        getDatas()
    }

    /**
     * Reloading here refreshes the grid when the user comes back from another screen. It also
     * resets currentPager to the first page's number.
     */
    override fun onRestart() {
        super.onRestart()
        getDatas()
    }

    var currentPager: Int = 0
    fun loadMoreDataApi() {
        // Requests this user's page after currentPager; for example, a currentPager of 2 asks for
        // page 3. The results drive the adapter's load-more footer, not the multi-state view.
        ApiManager.instance.tinyVideoApi.videoListByUserId(tinyVideo.userId.toInt(), currentPager + 1).enqueue(object : BaseCall<PagersDatas<TinyVideo>>() {
            override fun onFailure(call: Call<Result<PagersDatas<TinyVideo>>>?, t: Throwable?) {
                mAdapter.loadMoreFail()
            }

            override fun onResponse(call: Call<Result<PagersDatas<TinyVideo>>>?, response: Response<Result<PagersDatas<TinyVideo>>>?) {
                if (response?.code() == 200 && response.body().resp_code == "000000") {

                    // An empty page marks loading as finished, so the adapter shows its end state
                    // instead of asking again.
                    if (response.body().result.content.isEmpty()) {
                        mAdapter.loadMoreEnd()
                    } else {
                        currentPager = response.body()?.result?.number!!
                        mAdapter.addData(response.body()?.result?.content!!)
                        mAdapter.loadMoreComplete()
                    }

                } else {
                    mAdapter.loadMoreFail()
                }
            }
        })
    }

    fun getDatas() {
        // With no page argument, the API's default page is fetched. The page number it returns
        // seeds currentPager for later load-more calls.
        ApiManager.instance.tinyVideoApi.videoListByUserId(tinyVideo.userId.toInt()).enqueue(object : BaseCall<PagersDatas<TinyVideo>>() {
            override fun onFailure(call: Call<Result<PagersDatas<TinyVideo>>>?, t: Throwable?) {
                showError()
            }

            override fun onResponse(call: Call<Result<PagersDatas<TinyVideo>>>?, response: Response<Result<PagersDatas<TinyVideo>>>?) {
                if (response?.code() == 200 && response.body().resp_code == "000000") {

                    if (response.body().result.content.isEmpty()) {
                        showEmptyView()
                    } else {
                        currentPager = response.body()?.result?.number!!
                        // setNewData replaces the list rather than appending to it, so a reload
                        // after onRestart drops any pages loaded earlier.
                        mAdapter.setNewData(response.body()?.result?.content)
                        showSuccess()
                    }

                } else {
                    showError()
                }
            }
        })
    }

    lateinit var tinyVideo: TinyVideo
    override fun initPresent() {
    }

    override fun getContentLayout(): Int = R.layout.activity_tiny_user

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentForImageView(this, 120, null)
        wg_tu_back.setOnClickListener { it -> finish() }

        wg_tinyuser_recycleview.addItemDecoration(RecyclerItemDecoration(8,3))

        wg_tinyuser_recycleview.layoutManager = GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false)
        wg_tinyuser_recycleview.adapter = mAdapter

        // With a preload number of 5, the adapter calls loadMoreDataApi when the list comes within
        // five items of its end, before the user reaches the bottom.
        mAdapter.setEnableLoadMore(true)
        mAdapter.setPreLoadNumber(5)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener({ loadMoreDataApi() }, wg_tinyuser_recycleview)

        // Opens the detail screen with the clicked video and every one after it
        mAdapter.setOnItemClickListener { adapter, view, i ->
            var videos = arrayListOf<TinyVideo>()
            // For example, clicking position 2 in a list of 6 passes items 2 to 5. The detail
            // screen therefore opens on the clicked video, and later ones can follow it.
            for (index in i until adapter.data.size) {
                videos.add(adapter.data[index] as TinyVideo)
            }
            TinyDescActivity.launcher(this, videos)
        }


        // Moves imageView6 up by 300dp over 32 seconds, then back the same way. It repeats forever
        // at a constant speed.
        ViewAnimator
                .animate(imageView6)
                .repeatMode(ValueAnimator.REVERSE)
                .repeatCount(ValueAnimator.INFINITE)
                .interpolator(LinearInterpolator())
                .duration(32000)
                .translationY(DisplayUtil.dip2px(this, -300f))
                .start()

    }

    /**
     * Binds each grid cell by loading the video's imgurl into the cell's image view. The cell
     * layout is R.layout.item_tiny_user_img.
     */
    class Adateper(data: MutableList<TinyVideo>?) : BaseQuickAdapter<TinyVideo, BaseViewHolder>(R.layout.item_tiny_user_img, data) {
        override fun convert(helper: BaseViewHolder?, item: TinyVideo?) {
            ImageLoaderUtil.LoadImage(mContext, item?.imgurl, helper?.getView(R.id.wg_item_img))
        }

    }

    /**
     * Starts with no data. getDatas fills it and loadMoreDataApi adds to it.
     */
    val mAdapter = Adateper(null)


    companion object {
        private const val INTENT_VIDEO = "tinyVideo"

        // The video is stored as a Serializable extra, which is the form initData reads back with
        // getSerializableExtra.
        fun launcher(fromActvity: Activity, tinyVideo: TinyVideo) {
            var intent = Intent(fromActvity, TinyUserActivity::class.java)
            intent.putExtra("tinyVideo", tinyVideo)
            fromActvity.startActivity(intent)
        }
    }
}
