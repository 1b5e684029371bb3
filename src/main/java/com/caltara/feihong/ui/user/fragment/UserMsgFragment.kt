/*
 * Shows a paged list of one type of user message, with a count badge that is shown only when asked
 * for. newInstance puts the message style and the badge flag into the fragment arguments. bindView
 * sets up the RecyclerView and a load-more adapter. initData then fetches the first page and picks
 * the empty, error or success state. loadMoreData appends later pages. currentPager links the two
 * requests: initData resets it to 0, and loadMoreData sets it from each page the server returns.
 */
package com.caltara.feihong.ui.user.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ruffian.library.widget.RView
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.MsgBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

class UserMsgFragment : BaseFragment<HBaseContract.HPresenterBaseContract>() {

    lateinit var uMsgAdapter: UMsgAdpter
    /**
     * Index of the last page loaded. The next load-more request asks for currentPager + 1, so
     * after the first load it asks for page "1".
     */
    var currentPager: Int = 0

    companion object {
        val MSGSTYLE = "style"
        val INTENT_ZAN= "zan"

        /**
         * isZan defaults to false, so the badge stays hidden unless the caller passes true.
         */
        fun newInstance(style: Int,isZan:Boolean=false): UserMsgFragment {
            val args = Bundle()
            args.putInt(MSGSTYLE, style)
            args.putBoolean(INTENT_ZAN,isZan)
            val fragment = UserMsgFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = view!!.findViewById(R.id.wg_state_view)

    override fun getContentLayout(): Int = R.layout.fragment_user_msg

    override fun initPresent() {

    }

    /**
     * The adapter starts with no data, and initData fills it later. A preload number of 5 makes
     * the adapter ask for more once the list is within five items of its end. The listener is tied
     * to the same RecyclerView that gets the adapter.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<RecyclerView>(R.id.wg_um_recycle).layoutManager = LinearLayoutManager(context)
        uMsgAdapter = UMsgAdpter(null)
        uMsgAdapter.setEnableLoadMore(true)
        uMsgAdapter.setLoadMoreView(CustomLoadMoreView())
        uMsgAdapter.setPreLoadNumber(5)
        uMsgAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMoreData() }, this.view!!.findViewById(R.id.wg_um_recycle))
        this.view!!.findViewById<RecyclerView>(R.id.wg_um_recycle).adapter=uMsgAdapter
    }

    override fun initData() {
        // Badge visibility is read from the arguments on every initData call, so a retry applies
        // it again.
        if(arguments.getBoolean(INTENT_ZAN)){
            view!!.findViewById<RView>(R.id.wg_zan_count).visibility= View.VISIBLE
        }else{
            view!!.findViewById<RView>(R.id.wg_zan_count).visibility= View.GONE
        }
        ApiManager.instance.userApi.getMsgDatasByType(arguments.getInt(SysMsgFragment.MSGSTYLE)).enqueue(object : BaseCall<PagersDatas<MsgBean>>() {
            override fun onFailure(call: Call<Result<PagersDatas<MsgBean>>>?, t: Throwable?) {
                showError()
            }

            override fun onResponse(call: Call<Result<PagersDatas<MsgBean>>>?, response: Response<Result<PagersDatas<MsgBean>>>?) {
                // A response counts as a success only with HTTP 200 and a matching resp_code. Any
                // other response shows the error state, not the empty view.
                if (response?.code() == 200 && response?.body()!!.resp_code == "000000") {
                    if (response?.body()!!.result.content.isEmpty()) {
                        showEmptyView()
                    } else {
                        // Going back to page 0 means that after a retry reloads the first page,
                        // load-more starts again from page 1.
                        currentPager = 0
                        uMsgAdapter.setNewData(response?.body()?.result?.content)
                        showSuccess()
                    }
                } else {
                    showError()
                }
            }
        })
    }

    /**
     * Retrying repeats the whole first-page load, including the badge visibility and the state
     * choice.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }

    fun loadMoreData() {
        // The page is sent as a string built by concatenation. For example, currentPager 2 sends
        // "3".
        ApiManager.instance.userApi.getMsgDatasByType(arguments.getInt(MSGSTYLE),""+(currentPager+1)).enqueue(object : BaseCall<PagersDatas<MsgBean>>() {
            override fun onFailure(call: Call<Result<PagersDatas<MsgBean>>>?, t: Throwable?) {
                uMsgAdapter.loadMoreFail()
            }

            override fun onResponse(call: Call<Result<PagersDatas<MsgBean>>>?, response: Response<Result<PagersDatas<MsgBean>>>?) {
                if (response?.code() == 200 && response?.body()!!.resp_code == "000000") {
                    // An empty page ends paging, so the adapter stops calling loadMoreData.
                    if (response?.body()!!.result.content.isEmpty()) {
                        uMsgAdapter.loadMoreEnd()
                    } else {
                        // The page index comes from the server's number field, not from adding one
                        // locally, so the next request follows what the server reports.
                        currentPager = response?.body()?.result?.number!!
                        uMsgAdapter.addData(response?.body()?.result?.content!!)
                        uMsgAdapter.loadMoreComplete()
                    }
                } else {
                    uMsgAdapter.loadMoreFail()
                }
            }
        })
    }

    /**
     * Binds only each message's content text into item_user_msg.
     */
    class UMsgAdpter(data: List<MsgBean>?) : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.item_user_msg, data) {
        override fun convert(helper: BaseViewHolder?, item: MsgBean?) {
            helper?.setText(R.id.wg_um_content,item?.content)
        }

    }
}
