/*
 * Shows a paged list of messages of the type given in the arguments. initData, and onRetry after
 * an error, call getMsgDataApi, which loads the first page and replaces the list. When the list
 * nears its end, the adapter calls loadMoreData, which requests currentPager + 1 and appends the
 * results. currentPager is the only state the two loaders share: the first load resets it to 0,
 * and each later page sets it to the number the server reports.
 */
package com.caltara.feihong.ui.user.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.MsgBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.utils.DateUtils
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView
import retrofit2.Call
import retrofit2.Response

class SysMsgFragment: BaseFragment<HBaseContract.HPresenterBaseContract>() {


    companion object {
        /**
         * This key is shared by newInstance and both loaders. The loaders assert that arguments
         * exist, so the fragment must be built through newInstance.
         */
        val MSGSTYLE = "style"
        fun newInstance(style: Int): SysMsgFragment {
            val args = Bundle()
            args.putInt(MSGSTYLE, style)
            val fragment = SysMsgFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Page last shown. It is 0 after the first load, and the next request asks for this plus one.
     */
    var  currentPager = 0
    lateinit var msgAapter : MsgAdapter

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {
    }

    override fun getContentLayout(): Int {
        return  R.layout.fragment_msg
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return getView()!!.findViewById(R.id.simpleMultiStateView)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        msgAapter = MsgAdapter(null)
        getView()!!.findViewById<RecyclerView>(R.id.wg_msg_recycle).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        msgAapter.setEnableLoadMore(true)
        msgAapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more starts while five or fewer rows remain below the visible ones.
        msgAapter.setPreLoadNumber(5)
        msgAapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMoreData()
        }, getView()!!.findViewById<RecyclerView>(R.id.wg_msg_recycle))
        getView()!!.findViewById<RecyclerView>(R.id.wg_msg_recycle).adapter = msgAapter
    }

    override fun initData() {
        getMsgDataApi()
    }


    fun getMsgDataApi(){
        // The first page is requested with the message type alone and no page argument.
        ApiManager.instance.userApi.getMsgDatasByType(arguments!!.getInt(MSGSTYLE)).enqueue(object : BaseCall<PagersDatas<MsgBean>>(){
            override fun onFailure(call: Call<Result<PagersDatas<MsgBean>>>?, t: Throwable?) {
                showError()
            }

            override fun onResponse(call: Call<Result<PagersDatas<MsgBean>>>?, response: Response<Result<PagersDatas<MsgBean>>>?) {
                // Success needs HTTP 200 and resp_code "000000". Anything else, or a null
                // response, shows the error state.
                if(response != null && response.code() == 200 && response.body()?.resp_code == "000000"){

                    if ( response.body()?.result?.content!!.isEmpty()){
                        showEmptyView()
                    }
                    else{
                        // This is reset to 0 instead of being read from the reply, unlike
                        // loadMoreData, so a reload starts paging again from page 1.
                        currentPager = 0
                        msgAapter.setNewData(response.body()?.result?.content!!)
                        showSuccess()
                    }
                }else{
                    showError()
                }
            }

        })
    }



    fun loadMoreData(){
        // Here the page goes as a String. Example: with currentPager at 0 it requests "1", and a
        // reply numbered 1 makes the next request "2".
        ApiManager.instance.userApi.getMsgDatasByType(arguments!!.getInt(MSGSTYLE),(currentPager + 1).toString()).enqueue(object : BaseCall<PagersDatas<MsgBean>>(){
            override fun onFailure(call: Call<Result<PagersDatas<MsgBean>>>?, t: Throwable?) {
                msgAapter.loadMoreFail()
            }

            override fun onResponse(call: Call<Result<PagersDatas<MsgBean>>>?, response: Response<Result<PagersDatas<MsgBean>>>?) {
                if(response != null && response.code() == 200 && response.body()?.resp_code == "000000"){

                    if ( response.body()?.result?.content!!.isEmpty()){
                        // An empty page ends paging, and no further load-more calls are made.
                        msgAapter.loadMoreEnd()
                    }
                    else{
                        currentPager = response.body()?.result?.number!!
                        msgAapter.addData(response.body()?.result?.content!!)

                        // Lets the adapter fire load-more again for the following page.
                        msgAapter.loadMoreComplete()
                    }
                }else{
                    // The footer is marked failed and currentPager stays the same, so a retry
                    // requests the same page.
                    msgAapter.loadMoreFail()
                }
            }

        })
    }


    /**
     * After the base class's retry step, the first page is fetched again, which also resets
     * currentPager.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }
    class MsgAdapter(data: MutableList<MsgBean>?) : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.item_sys_msg,data){
        override fun convert(helper: BaseViewHolder?, item: MsgBean?) {
            // Sets the message text and formatted time. createTime is asserted non-null, so a
            // message without it throws.
            helper?.let { it.setText(R.id.wg_sm_content,item?.content)
                it.setText( R.id.wg_sm_time, DateUtils.convertTimeToFormat(item?.createTime!!))
            }

        }

    }
}
