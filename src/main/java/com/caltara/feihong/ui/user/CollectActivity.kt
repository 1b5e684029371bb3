/*
 * Lists the user's collected items in a paged RecyclerView and opens an item when it is tapped.
 * initData loads the first page through getCollectDataApi, which either fills the adapter or
 * switches the multi-state view to empty or error. Scrolling near the end calls
 * getLoadMoreCollectDataApi, which asks for the page after currentPager and appends it. Both
 * loaders set currentPager from the page number the server returns, so the paging depends on that
 * shared field. Taps go through toRead, which picks a screen by item type.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.adapter.NewsDetailAdapter
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.news.ArticleReadActivity
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

class CollectActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    companion object {
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, CollectActivity::class.java))
        }
    }


    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.wg_multistateview)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_collect
    }

    /**
     * The adapter starts with no data; currentPager stays 0 until the first non-empty page
     * arrives.
     */
    val mAdapter = NewsDetailAdapter(this, null)
    var currentPager: Int = 0
    override fun initData() {

        getCollectDataApi()
    }


    override fun bindView(view: View, savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.wg_co_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.wg_collect_recycleview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        findViewById<RecyclerView>(R.id.wg_collect_recycleview).adapter = mAdapter
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // The load-more listener is tied to the same RecyclerView that shows the adapter.
        mAdapter.setOnLoadMoreListener({ getLoadMoreCollectDataApi() }, findViewById<RecyclerView>(R.id.wg_collect_recycleview))
        // Load-more fires when five items remain below the visible area.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnItemClickListener { adapter, view, position ->

            val itemBean = adapter?.getItem(position) as NewBean
            toRead(itemBean)

        }
    }

    private fun getLoadMoreCollectDataApi() {
        val userApi = ApiManager.instance.userApi
        // Asks for the page after the last one loaded; for example, currentPager 2 requests "3".
        userApi.getCollectDataApi((currentPager + 1).toString()).enqueue(object : BaseCall<PagersDatas<NewBean>>() {
            override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
                mAdapter.loadMoreFail()
            }

            override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
                if (response != null && response.code() == 200 && response.body().resp_code == "000000") {
                    // An empty page means there is nothing more, so loadMoreEnd stops further
                    // requests and currentPager is left unchanged.
                    if (response.body().result.content.isEmpty()) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mAdapter.addData(response.body().result.content)
                        // The page number comes from the server rather than a local counter, so
                        // the next request is that number plus one.
                        currentPager = response.body()?.result?.number!!
                        mAdapter.loadMoreComplete()
                    }
                } else {
                    mAdapter.loadMoreFail()
                }
            }
        })
    }

    private fun getCollectDataApi() {

        val userApi = ApiManager.instance.userApi

        // The first request has no page argument and relies on the API's default page.
        userApi.getCollectDataApi().enqueue(object : BaseCall<PagersDatas<NewBean>>() {
            override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
                showError()
            }

            override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
                if (response != null && response.code() == 200 && response.body().resp_code == "000000") {
                    // An empty first page shows the empty view instead of an empty list.
                    if (response.body().result.content.isEmpty()) {
                        showEmptyView()
                    } else {
                        mAdapter.setNewData(response.body()?.result?.content)
                        currentPager = response.body()?.result?.number!!
                        showSuccess()
                    }
                } else {
                    showError()
                }
            }

        })


    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    private fun toRead(itemBean: NewBean?) {

        if (itemBean != null) {
            // Articles open ArticleReadActivity with false as the third argument, adverts open
            // their url in BrowseActivity, and tiny videos, refresh items and any other types do
            // nothing.
            when (itemBean.itemType) {
                NewBean.TYPE_DOC_ONEIMG, NewBean.TYPE_DOC_MULITEIMG -> {
                    ArticleReadActivity.launch(this@CollectActivity, itemBean, false)
                }
                NewBean.TYPE_ADVERT_MULITEIMG, NewBean.TYPE_ADVERT_ONE -> {
                    BrowseActivity.launch(this@CollectActivity, itemBean!!.url)
                }
                NewBean.TYPE_TINY_VIDEO -> {

                }
                NewBean.TYPE_REFRESH -> {

                }
            }
        }

    }

    override fun initPresent() {
    }
}
