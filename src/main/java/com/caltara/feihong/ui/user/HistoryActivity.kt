/*
 * Shows the user's browsing history as a paged list fetched from the user API. bindView wires the
 * back button, the RecyclerView with historyAdapter and its load-more listener, and a confirmation
 * dialog. initData fetches the first page and switches the state view to empty, error or success.
 * loadMoreDatasApi then requests the page after currentPager and appends it. Both callbacks keep
 * currentPager set to the page number the server reports, so each load-more follows the last page
 * received.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.HistoryBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

class HistoryActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    /**
     * No presenter is created; both requests go straight through ApiManager.
     */
    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_history
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.wg_multistateview)
    }


    override fun bindView(view: View, savedInstanceState: Bundle?) {
        //关闭当前
        val backImg = findViewById<ImageView>(R.id.wg_his_back)
        backImg.setOnClickListener {
            finish()
        }


        val recycleview = findViewById<RecyclerView>(R.id.wg_his_recycleview)
        // historyAdapter is a field built with the activity, so it already exists when bindView
        // attaches it.
        recycleview.adapter = historyAdapter
        recycleview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        historyAdapter.setEnableLoadMore(true)
        historyAdapter.setLoadMoreView(CustomLoadMoreView())
        historyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        //请求更多
        historyAdapter.setOnLoadMoreListener({ loadMoreDatasApi() }, recycleview)


        val clearTextView = findViewById<TextView>(R.id.wg_his_clear)
        clearTextView.setOnClickListener {
            AlertDialog.Builder(this@HistoryActivity,R.style.DialogTheme)
                    .setTitle("提示")
                    .setMessage("是否清空浏览记录?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定",{
                        mDialogInterface:DialogInterface?,which:Int->
                        mDialogInterface?.dismiss()
                    }).create().show()
        }

    }


    override fun initData() {
        ApiManager.instance.userApi.getHistoryDataApi()
                .enqueue(object : BaseCall<PagersDatas<HistoryBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<HistoryBean>>>?, t: Throwable?) {
                        showError()
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<HistoryBean>>>?, response: Response<Result<PagersDatas<HistoryBean>>>?) {
                        // A page counts as loaded only with a non-null response, HTTP 200 and
                        // resp_code "000000"; anything else shows the error state.
                        if (response != null && response.code() == 200
                                && response.body().resp_code == "000000") {

                            if (response.body().result.content.isEmpty()) {
                                showEmptyView()
                            } else {
                                //记录当前page值
                                currentPager = response.body()?.result?.number!!
                                //初始化列表值
                                historyAdapter.setNewData(response.body()?.result?.content!!)

                                showSuccess()
                            }

                        } else {
                            showError()
                        }
                    }

                })
    }

    //请求下一页数据
    fun loadMoreDatasApi() {
        // The next page is sent as a string: with currentPager 2, the request carries "3".
        ApiManager.instance.userApi.getHistoryDataApi("" + (currentPager + 1))
                .enqueue(object : BaseCall<PagersDatas<HistoryBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<HistoryBean>>>?, t: Throwable?) {
                        // loadMoreFail leaves load-more in a failed state that the user can retry.
                        historyAdapter.loadMoreFail()
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<HistoryBean>>>?, response: Response<Result<PagersDatas<HistoryBean>>>?) {
                        if (response != null && response.code() == 200
                                && response.body().resp_code == "000000") {
                            if (response.body().result.content.isEmpty()) {
                                // An empty page is taken as the end of the history, and
                                // loadMoreEnd stops further requests.
                                historyAdapter.loadMoreEnd()
                            } else {
                                //记录当前page值
                                currentPager = response.body()?.result?.number!!
                                // addData appends after the existing rows; loadMoreComplete then
                                // lets the listener fire for the next page.
                                historyAdapter.addData(response.body()?.result?.content!!)

                                historyAdapter.loadMoreComplete()
                            }

                        } else {
                            historyAdapter.loadMoreFail()
                        }
                    }

                })
    }

    /**
     * Starts with no data; rows arrive only through setNewData and addData.
     */
    val historyAdapter = HistoryAdapter(null)

    /**
     * Stays 0 until the first page loads, then holds the last page number returned by the server.
     */
    var currentPager: Int = 0

    class HistoryAdapter(data: List<HistoryBean>?) : BaseQuickAdapter<HistoryBean, BaseViewHolder>(R.layout.item_history, data) {

        /**
         * Each row shows the item's title and loads its imgUrl into the row's image view.
         */
        override fun convert(helper: BaseViewHolder?, item: HistoryBean?) {
            helper?.setText(R.id.wg_his_name, item?.title)
            ImageLoaderUtil.LoadImage(mContext,item?.imgUrl,helper?.getView<ImageView>(R.id.wg_his_img))
        }
    }

    companion object {
        /**
         * Starts this screen from the given activity, with no extras.
         */
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, HistoryActivity::class.java))
        }
    }

}
