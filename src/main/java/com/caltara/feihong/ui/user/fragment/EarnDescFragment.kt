/*
 * Shows a paged list of income records of the type passed in the arguments, and sends this tab's
 * balance out as an EventBus String. initData loads the first page and replaces the adapter's
 * data. When the list nears its end, the adapter's load-more callback runs loadMoreData, which
 * requests currentPager + 1 and appends the results. currentPager holds the page number the server
 * last returned, so the first load must finish before later pages line up. The balance comes from
 * the first record of the first page, or "0" when that page is empty.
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
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.ScoreBean
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.utils.DateUtils
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response

class EarnDescFragment : BaseFragment<HBaseContract.HPresenterBaseContract>() {

    companion object {
        val EARNSTYLE = "style"
        /**
         * Both loaders read this style back from the arguments, so a fragment should be created
         * through here.
         */
        fun newInstance(style: Int): EarnDescFragment {
            val args = Bundle()
            args.putInt(EARNSTYLE, style)
            val fragment = EarnDescFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Page number last reported in result.number, starting at 0; loadMoreData asks for the page
     * after it.
     */
    var currentPager = 0
    private lateinit var earnAdapter: EarnAdapter

    /**
     * This tab's balance. Both tabs load at once and the activity files a posted String under the
     * tab selected at that moment, so it is posted only while this tab is the one shown.
     */
    private var balance: String? = null
        set(value) {
            field = value
            if (userVisibleHint) EventBus.getDefault().post(value)
        }


    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_earn_desc
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return getView()!!.findViewById(R.id.simpleMultiStateView)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
       // getView() is asserted non-null, so each lookup of the RecyclerView here needs the view
       // already inflated.
       getView()!!.findViewById<RecyclerView>(R.id.wg_fed_recycle)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Starts with no rows; initData fills it through setNewData.
        earnAdapter = EarnAdapter(null)

        earnAdapter.setEnableLoadMore(true)
        earnAdapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more fires when five or fewer items remain below the visible ones, so the next page
        // is fetched before the user reaches the bottom.
        earnAdapter.setPreLoadNumber(5)

        // Passing the RecyclerView lets the adapter watch its scrolling and call loadMoreData.
        earnAdapter.setOnLoadMoreListener( BaseQuickAdapter.RequestLoadMoreListener{
            loadMoreData()
        }, getView()!!.findViewById<RecyclerView>(R.id.wg_fed_recycle))

        getView()!!.findViewById<RecyclerView>(R.id.wg_fed_recycle).adapter = earnAdapter
    }

    override fun initData() {
        // The first request carries only the style, and the page number in the reply becomes
        // currentPager.
        ApiManager.instance.moneyApi.descMoneyByInCommeTypeApi(arguments?.getInt(EARNSTYLE)!!)
            .enqueue(object : BaseCall<PagersDatas<ScoreBean>>() {
                override fun onFailure(call: Call<Result<PagersDatas<ScoreBean>>>?, t: Throwable?) {
                    showError()
                }

                override fun onResponse(
                    call: Call<Result<PagersDatas<ScoreBean>>>?,
                    response: Response<Result<PagersDatas<ScoreBean>>>?
                ) {
                    // Success needs HTTP 200 and resp_code "000000". Anything else, including a
                    // null response, shows the error state.
                    if (response != null && response.code() == 200 && response.body()?.resp_code == "000000") {

                        // A successful body must carry result.content. An empty list still sets
                        // balance to "0", so a value reaches the activity.
                        if ( response.body()?.result?.content!!.isEmpty()){
                            showEmptyView()
                            balance = "0"
                        }else{
                            // Example: if the reply has number 0, the next loadMoreData asks for
                            // page 1.
                            currentPager = response.body()?.result?.number!!
                            earnAdapter.setNewData(response.body()?.result?.content!!)
                            // The first item's balance, posted as a String event; receivers must
                            // subscribe to String.
                            balance = ""+response.body()?.result?.content!![0].balance
                            showSuccess()
                        }
                    } else {
                        showError()
                    }
                }

            })


    }


    /**
     * Posts the balance again when this tab is shown, after the activity has handled the tab change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A null balance means the first load has not answered yet. The setter posts the value
        // once it arrives if this tab is still shown.
        if (isVisibleToUser && balance != null) view?.post { EventBus.getDefault().post(balance) }
    }

    fun loadMoreData(){
        // Example: after a first page numbered 0, this asks for page 1. Each reply then moves
        // currentPager on to the number it carries.
        ApiManager.instance.moneyApi.descMoneyByInCommeTypeApi(arguments?.getInt(EARNSTYLE)!!,currentPager + 1)
            .enqueue(object : BaseCall<PagersDatas<ScoreBean>>() {
                override fun onFailure(call: Call<Result<PagersDatas<ScoreBean>>>?, t: Throwable?) {
                    // Marks the load as failed without changing currentPager, so a retry asks for
                    // the same page.
                    earnAdapter.loadMoreFail()
                }

                override fun onResponse(
                    call: Call<Result<PagersDatas<ScoreBean>>>?,
                    response: Response<Result<PagersDatas<ScoreBean>>>?
                ) {
                    if (response != null && response.code() == 200 && response.body()?.resp_code == "000000") {

                        if ( response.body()?.result?.content!!.isEmpty()){
                            // An empty page ends paging, and loadMoreEnd stops further load-more
                            // calls.
                            earnAdapter.loadMoreEnd()
                        }else{
                            currentPager = response.body()?.result?.number!!
                            earnAdapter.addData(response.body()?.result?.content!!)
                            // Lets the adapter fire load-more again for the following page.
                            earnAdapter.loadMoreComplete()
                        }
                    } else {
                        earnAdapter.loadMoreFail()
                    }
                }

            })
    }



    /**
     * Binds each ScoreBean to a row showing its rule name, score and formatted creation time.
     */
    class EarnAdapter(data: MutableList<ScoreBean>?) :
        BaseQuickAdapter<ScoreBean, BaseViewHolder>(R.layout.item_earn_desc, data) {
        override fun convert(helper: BaseViewHolder?, item: ScoreBean?) {
            // Calling toString on a null name shows the text "null" instead of failing.
            helper?.setText(R.id.wg_item_ed_title, item?.scoreRuleName.toString())
            helper?.setText(R.id.wg_item_ed_money, "" + item?.score)
            // createTime is asserted non-null before formatting, so a record without it throws
            // here.
            helper?.setText(R.id.wg_item_ed_time, DateUtils.convertTimeToFormat(item?.createTime!!))

        }

    }

}
