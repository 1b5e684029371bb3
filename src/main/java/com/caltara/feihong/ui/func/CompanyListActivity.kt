/*
 * Lists companies in a paged RecyclerView that can be narrowed by a search keyword, an area and a
 * category. initData calls the presenter's start(), and results come back through the View
 * callbacks: loadYellowDatas supplies a fresh list, loadYellowCatager and loadYellowArea supply
 * filter options, and addDatas with the showLoadMore methods drive paging. The three select fields
 * hold the current filter, and every change sends all three to getComPanyDatasByParams. Tapping a
 * row opens CompanyDescActivity, and the add button opens UpdateCompanyActivity with the cached
 * option lists.
 */
package com.caltara.feihong.ui.func

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ruffian.library.widget.REditText
import com.caltara.feihong.R
import com.caltara.feihong.bean.CatagerBean
import com.caltara.feihong.bean.ComPanyBean
import com.caltara.feihong.ui.adapter.CPListAdapter
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.func.contract.ComPanyContract
import com.caltara.feihong.ui.func.presenter.ComPanyPresenter
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.feihong.widget.popuwindow.SelectPopu

class CompanyListActivity : BaseActivity<ComPanyContract.Presenter>(), ComPanyContract.View {


    /**
     * Stays null until the category options arrive, so before then a tap on the category label
     * does nothing.
     */
    var catagerPopu: SelectPopu? = null;

    var diQuPopu: SelectPopu? = null;

    /**
     * Both lists are kept as ArrayList so they can be passed to UpdateCompanyActivity; they are
     * null until the presenter delivers them.
     */
    var catagerDatas: ArrayList<CatagerBean>? = null;

    var diQuDatas: ArrayList<CatagerBean>? = null;

    /**
     * These start empty and are replaced by popup choices or search text; every query sends all
     * three.
     */
    var selectdiQu = ""

    var selectCatage = ""

    var selectCondition = ""

    override fun loadYellowDatas(data: List<ComPanyBean>?) {
        // Replaces the whole list, which is how the first page of each new query is shown.
        cpListAdapter.setNewData(data)
    }

    override fun loadYellowCatager(data: List<CatagerBean>?) {

        // The cast needs an ArrayList or null from the presenter; any other List type throws
        // ClassCastException.
        catagerDatas = data as ArrayList<CatagerBean>?;
        // The popup gets a mutable copy. Because initCatagerPopu builds only once, a later
        // delivery updates catagerDatas but not the popup.
        initCatagerPopu(data?.toMutableList());
    }

    override fun loadYellowArea(data: List<CatagerBean>?) {
        diQuDatas = data as ArrayList<CatagerBean>?;
        initDiQuPopu(data?.toMutableList())
    }


    override fun initPresent() {
        ComPanyPresenter(this);
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_company_list
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById<SimpleMultiStateView>(R.id.wg_stateview)
    }

    override fun initData() {
        getMPresenter()?.start();
    }

    override fun showLoadMoreEnd() {
        cpListAdapter.loadMoreEnd()
    }

    override fun showLoadMoreCompalce() {
        cpListAdapter.loadMoreComplete()
    }

    override fun addDatas(data: List<ComPanyBean>?) {
        // The !! throws if the presenter passes null for a page.
        cpListAdapter.addData(data?.toMutableList()!!)
    }

    override fun showLoadMoreFaile() {
        cpListAdapter.loadMoreFail()
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.wg_cl_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.wg_cp_fenlei).setOnClickListener {
            catagerPopu?.showAsDropDown(findViewById(R.id.view3));
        };
        findViewById<ImageView>(R.id.wg_cp_add).setOnClickListener {
            // If the options have not loaded yet, null lists are passed on.
            UpdateCompanyActivity.launcher(this, catagerDatas, diQuDatas)
        }
        findViewById<TextView>(R.id.wg_cp_diqu).setOnClickListener {
            diQuPopu?.showAsDropDown(findViewById(R.id.view3));
        };
        // Only the search action queries, but returning true consumes every editor action.
        findViewById<REditText>(R.id.wg_se_search).setOnEditorActionListener { textView, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    showLoading();
                    // Kept so later load-more pages ask for the same keyword.
                    selectCondition = textView.text.toString()
                    getMPresenter()?.getComPanyDatasByParams(selectCondition, selectdiQu, selectCatage);
                }
            }
            true;
        };



        findViewById<RecyclerView>(R.id.wg_cp_recycleview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // This is the first assignment of the lateinit cpListAdapter. Any View callback that
        // touches the adapter before bindView runs would throw.
        cpListAdapter = CPListAdapter(null);
        cpListAdapter.setEnableLoadMore(true)
        cpListAdapter.setLoadMoreView(CustomLoadMoreView())
        // The next page is requested once the list scrolls within 5 items of its end.
        cpListAdapter.setPreLoadNumber(5)
        findViewById<RecyclerView>(R.id.wg_cp_recycleview).adapter = cpListAdapter;
        cpListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Each next page reuses the keyword, area and category of the first page.
            getMPresenter()?.getLoadMoreDatas(selectCondition, selectdiQu, selectCatage)
        }, findViewById<RecyclerView>(R.id.wg_cp_recycleview));
        // The cast assumes the adapter holds only ComPanyBean items.
        cpListAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            CompanyDescActivity.launcher(this, adapter.getData().get(position) as ComPanyBean);
        })

    }

    /**
     * Only the first call builds the popup. The first argument of onResult becomes the category
     * value, and dataString is ignored.
     */
    private fun initCatagerPopu(data: MutableList<CatagerBean>?) {
        if (catagerPopu == null) {
            catagerPopu = SelectPopu(this, data, findViewById<TextView>(R.id.wg_cp_fenlei));
            catagerPopu?.setListener(object : SelectPopu.SelectListener {
                override fun onResult(data: String, dataString: String) {
                    showLoading()
                    // The category is stored before querying so that later load-more pages use the
                    // new value.
                    selectCatage = data
                    getMPresenter()?.getComPanyDatasByParams(selectCondition, selectdiQu, data)
                }

            })
        }
    }

    private fun initDiQuPopu(data: MutableList<CatagerBean>?) {
        if (diQuPopu == null) {
            diQuPopu = SelectPopu(this, data, findViewById<TextView>(R.id.wg_cp_diqu));
            diQuPopu?.setListener(object : SelectPopu.SelectListener {
                override fun onResult(data: String, dataString: String) {
                    showLoading()
                    selectdiQu = data
                    getMPresenter()?.getComPanyDatasByParams(selectCondition, data, selectCatage)
                }
            })
        }
    }

    lateinit var cpListAdapter: CPListAdapter;


    companion object {
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, CompanyListActivity::class.java))
        }
    }
}
