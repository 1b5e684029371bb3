/*
 * Shows a vertical list of function entries loaded from the life-data API and routes a tapped
 * entry to a company list, the login screen or an in-app browser. bindView sets up the
 * RecyclerView and its adapter, and initData fills it later from an asynchronous call whose result
 * switches the state view between content, empty and error. onRetry repeats the same request. The
 * adapter picks one of two row layouts per item type but binds both the same way.
 */
package com.caltara.feihong.ui.func

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.LiftBean
import com.caltara.feihong.bean.Result
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.user.LoginActivity
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

class FunctionFragment : BaseFragment<HBaseContract.HPresenterBaseContract>() {

    /**
     * This is lateinit, so the response handler in initData relies on initRecycle having already
     * run; if it has not, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var funcAdapter: FuncAdapter

    override fun initPresent() {

    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun getContentLayout(): Int = R.layout.fragment_function

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        // The `!!` throws if this is called while the fragment has no view, for example before its
        // layout is created.
        return view!!.findViewById<SimpleMultiStateView>(R.id.simpleMultiStateView)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindView(view: View, savedInstanceState: Bundle?) {

        initRecycle()

    }

    override fun initData() {
        ApiManager.instance.lifeApi.getLifeDataApi().enqueue(object : BaseCall<List<LiftBean>>() {
            override fun onFailure(call: Call<Result<List<LiftBean>>>?, t: Throwable?) {
                showError()
            }

            override fun onResponse(call: Call<Result<List<LiftBean>>>?, response: Response<Result<List<LiftBean>>>?) {
                // Only HTTP 200 counts as success here. For example, a 204 or 500 response falls
                // through to showError, as does a null response.
                if (response != null && response.code() == 200) {
                    // A non-empty list replaces the adapter data and shows content; an empty or
                    // missing list shows the empty view instead.
                    val isNotEmpty = response.body()?.result?.isNotEmpty() == true
                    if (isNotEmpty) {
                        funcAdapter.setNewData(response.body()?.result)
                        showSuccess()
                    } else {
                        // This branch only runs when the list is null or empty. A null body or
                        // null result still counts as empty, because the safe call yields null and
                        // null != false is true.
                        val empty = response.body()?.result?.isEmpty() != false
                        if (empty) {
                            showEmptyView()
                        }
                    }
                } else {
                    showError()
                }

            }

        })
    }

    private fun initRecycle() {
        with(view!!.findViewById<RecyclerView>(R.id.wg_func_recycleview)) {
            layoutManager = LinearLayoutManager(this@FunctionFragment.context, RecyclerView.VERTICAL, false)
        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(context.resources.getDrawable(R.drawable.drawble_white))

        view!!.findViewById<RecyclerView>(R.id.wg_func_recycleview).addItemDecoration(dividerItemDecoration)

        // The adapter starts with no data, and initData later replaces its contents through
        // setNewData.
        funcAdapter = FuncAdapter(null)
        funcAdapter.setOnItemClickListener { adapter, view, position ->
            val lifeBean = adapter.data[position] as LiftBean
            // For type 1, the action depends on gotoTarget. Only "company" is handled, and any
            // other target does nothing.
            if (lifeBean.type == 1) {
                when (lifeBean.gotoTarget) {
                    "company" -> {//公司引入
                        CompanyListActivity.launcher(activity)
                    }
                }
            } else if (lifeBean.type == 3) {//需要登录
                val loginData = UserModel().get()
                // A missing login record and a null token both become "", so either case sends the
                // user to login instead of the browser.
                var token = loginData?.token ?: ""
                if (token.isEmpty()) {
                    LoginActivity.launcher(context)
                } else {
                    BrowseActivity.launch(activity, lifeBean.gotoTarget, lifeBean.title)
                }
            } else {
                // Any type other than 1 or 3 opens gotoTarget directly in BrowseActivity with the
                // entry's title, without checking for a token.
                BrowseActivity.launch(activity, lifeBean.gotoTarget, lifeBean.title)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.wg_func_recycleview).adapter = funcAdapter


    }

    /**
     * The base handling runs first, and then the same request is sent again, so the list is
     * refilled through the normal response path.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }

    /**
     * BaseMultiItemQuickAdapter inflates the layout registered here for each item's type, so every
     * LiftBean should report one of these two types.
     */
    private class FuncAdapter(data: MutableList<LiftBean>?) : BaseMultiItemQuickAdapter<LiftBean, BaseViewHolder>(data) {

        init {
            addItemType(LiftBean.UI_FUNC_LEFT, R.layout.item_func_left)
            addItemType(LiftBean.UI_FUNC_RIGHT, R.layout.item_func_right)
        }

        override fun convert(helper: BaseViewHolder?, item: LiftBean?) {
            // A view type other than the two registered ones is left unbound.
            when (helper?.itemViewType) {
                LiftBean.UI_FUNC_RIGHT -> {
                    bingView(helper, item)
                }
                LiftBean.UI_FUNC_LEFT -> {
                    bingView(helper, item)
                }
            }
        }

        /**
         * Fills the English title, title, description and image. Null fields are passed on
         * unchanged to setText and the image loader.
         */
        fun bingView(helper: BaseViewHolder?, item: LiftBean?) {
            helper?.apply {
                setText(R.id.wg_item_func_title02, item?.englishTitle)
                setText(R.id.wg_item_func_title, item?.title)
                setText(R.id.wg_item_func_msg, item?.description)
                ImageLoaderUtil.LoadImage(mContext, item?.imgUrl, getView<ImageView>(R.id.wg_item_func_img))
            }

        }

    }

    companion object {
        fun newInstance() = FunctionFragment()
    }

}
