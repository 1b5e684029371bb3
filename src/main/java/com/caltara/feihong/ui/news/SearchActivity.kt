/*
 * Runs a news search screen where a term can come from a hot tag, a history tag, the search button
 * or the keyboard's search action, and every path stops playing videos before asking the presenter
 * for results. The presenter answers through loadHotFlog, loadSearchData, loadMoreData and the
 * load-more state methods, which feed the two tag layouts and the result list. Search history
 * exists in three copies that are kept in step: stringBuffer, the "history" value stored through
 * SPUtil, and historyData, which backs the history tag adapter. bindView wires all listeners and
 * adapters, and initData then requests the hot tags.
 */
package com.caltara.feihong.ui.news

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.jzvd.JzvdStd
import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.ui.adapter.NewsDetailAdapter
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.news.contract.SearchContract
import com.caltara.feihong.ui.news.presenter.SearchPresenter
import com.caltara.feihong.utils.SPUtil
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchContract.Presenter>(), SearchContract.View {
    // Holds the list last passed to loadHotFlog; the hot tag click handler reads its term from it
    // by position.
    var hotData: List<String>? = null
    private lateinit var histotyAdapter: TagAdapter<String>
    // Single result adapter, created with the activity; initRecycleView configures it and the
    // presenter callbacks replace or extend its data.
    val searchAdapter= NewsDetailAdapter(this,null)
    // In-memory copy of the stored history string in the form "_a_b_c"; saveHistory checks for
    // duplicates in it and appends to it, and the delete dialog empties it.
    var stringBuffer=StringBuffer()
    // Backing list of histotyAdapter; it is changed in place and then notifyDataChanged redraws
    // the tags.
    private var historyData:MutableList<String>?=ArrayList()
    // Builds a new hot tag adapter on each call, with each tag inflated from item_tag as an
    // RTextView.
    override fun loadHotFlog(data: List<String>?) {
        hotData=data
        wg_se_hotlist.adapter=object:TagAdapter<String>(data){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return  (View.inflate(this@SearchActivity, R.layout.item_tag, null) as RTextView).apply {
                    this.text=t
                }
            }
        }
    }

    companion object{
        fun launcher(fromActvity:Activity){
            fromActvity.startActivity(Intent(fromActvity, SearchActivity::class.java))
        }
    }
    override fun initPresent() {
        SearchPresenter(this)
    }

    override fun getContentLayout(): Int = R.layout.activity_search

    override fun getSimpleMultiStateView(): SimpleMultiStateView? =wg_se_bar_result

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_se_back.setOnClickListener { finish() }
        // Fills the edit box first, so the search below and any later load-more page use the same
        // text. Returns true to mark the click as handled.
        wg_se_hotlist.setOnTagClickListener { _, position, _ ->
            this.wg_se_content.setText("${hotData!![position]}")//请求热门推荐
            saveHistory("${hotData!![position]}")
            JzvdStd.releaseAllVideos()
            mPresenter?.getSearchData(this.wg_se_content.text.toString())
            true
        }
        // Searches with the stored term directly and only then copies it into the edit box.
        wg_se_histotylist.setOnTagClickListener { _, position, _ ->
            JzvdStd.releaseAllVideos()
            // No saveHistory here: the term came from historyData, so it is already stored. The
            // result area is shown again, as saveHistory does for a new term.
            wg_se_bar_result.visibility=View.VISIBLE
            mPresenter?.getSearchData(historyData!![position])
            this.wg_se_content.setText(historyData!![position])
            true
        }
        // Blank or whitespace-only input is ignored, so no empty term is stored or searched.
        wg_se_search.setOnClickListener {   //请求搜索
            if (! this.wg_se_content.text.isNullOrBlank()){
                saveHistory(this.wg_se_content.text.toString())
                JzvdStd.releaseAllVideos()
                mPresenter?.getSearchData(this.wg_se_content.text.toString())
            }

        }
        wg_se_delete.setOnClickListener {//清除历史
            this.showDeleteDialog()
        }
        this.wg_se_content.addTextChangedListener(object : TextWatcher{
            // Only an empty box reacts: it hides results and stops video; non-blank edits leave
            // the old results shown until the next search.
            override fun afterTextChanged(s: Editable?) {
               if (s!!.isBlank()){
                   wg_se_bar_result.visibility=View.GONE
                   JzvdStd.releaseAllVideos()
               }
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Reacts only to IME_ACTION_SEARCH and returns false, so the event is not consumed.
        this.wg_se_content.setOnEditorActionListener { v, actionId, _ ->
            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                if (! this.wg_se_content.text.isNullOrBlank()){
                    saveHistory(v.text.toString())
                    JzvdStd.releaseAllVideos()
                    mPresenter?.getSearchData(this.wg_se_content.text.toString())
                }
            }
            false;
        }
        initTagLayout(null)
        initHisRecycle()
        initRecycleView()
    }

    override fun initData() {
        mPresenter?.getHotFlag()
    }

    // Binds the adapter to the historyData list itself, then loads the stored string into
    // stringBuffer so later duplicate checks see earlier sessions.
    fun initHisRecycle(){
        histotyAdapter=object:TagAdapter<String>(historyData){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return  (View.inflate(this@SearchActivity, R.layout.item_tag, null) as RTextView).apply {
                    this.text=t
                }
            }
        }
       wg_se_histotylist.adapter=histotyAdapter
        val history=SPUtil.get("history","") as String
        stringBuffer.append(history)
        if (history.isNotBlank()){
            this.wg_con_history.visibility= View.VISIBLE
            // stored as "_a_b_c", so the first piece is empty
            val split = history.split("_") as MutableList<String>
            // For example, "_news_sport" splits to ["", "news", "sport"], and removing index 0
            // leaves ["news", "sport"].
            split.removeAt(0)
            historyData?.let {
                it.addAll(split)
            }
            histotyAdapter.notifyDataChanged()
        }
    }


    fun initRecycleView(){
        wg_se_recycleview.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Makes the adapter request the next page five items before the end of the list.
        searchAdapter.setPreLoadNumber(5)
        searchAdapter.setLoadMoreView(CustomLoadMoreView())
        searchAdapter.setOnLoadMoreListener({
            // The next page uses whatever the edit box holds now, not necessarily the term of the
            // first page.
            mPresenter?.getSearchLoadMoreDatas(this.wg_se_content.text.toString())
        }, wg_se_recycleview)
        wg_se_recycleview.adapter=searchAdapter
        searchAdapter.setOnItemClickListener { adapter, _, position ->   //文章阅读
            toRead(adapter?.getItem(position) as NewBean)
        }
        // Only a click on wg_video_title is handled, opening VideoDescActivity for that item.
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val beanTemp = adapter?.getItem(position) as NewBean
            when(view?.id){
                R.id.wg_video_title->{
                    VideoDescActivity.launcher(this,beanTemp)
                }
            }
        }
    }

    // Replaces the whole list for a new search, while loadMoreData below appends a page.
    override fun loadSearchData(datas: List<NewBean>) {
        searchAdapter.setNewData(datas)
    }

    override fun loadMoreData(datas: List<NewBean>) {
        searchAdapter.addData(datas)
    }

    override fun showEmptyView(isAddHead: Boolean) {

    }

    // These three methods pass the presenter's paging outcome (no more data, page done, page
    // failed) to the adapter's load-more footer.
    override fun showLoadMoreEnd() {
        searchAdapter.loadMoreEnd()
    }

    override fun showLoadMoreCompalce() {
        searchAdapter.loadMoreComplete()
    }

    override fun showLoadMoreFaile() {
        searchAdapter.loadMoreFail()
    }

    private fun initTagLayout(hotList:List<String>?){
    }


    // Confirming clears every copy of the history: the buffer, the stored value and the tag list,
    // and it hides the history area.
    private fun showDeleteDialog(){
        AlertDialog.Builder(this, R.style.DialogTheme)
            .setTitle("提示")
            .setMessage("是否清除搜索历史记录")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定"){dialog,_->
                stringBuffer.setLength(0)
                this.wg_con_history.visibility= View.GONE
                SPUtil.save("history","")
                historyData?.clear()
                histotyAdapter.notifyDataChanged()
                dialog.dismiss()
            }
            .create()
            .show()
    }

    // Always shows the result area. The duplicate test is a substring test on the whole buffer, so
    // with "_football" stored, "ball" counts as present and is not added.
    private fun saveHistory(searContent:String){
        this.wg_se_bar_result.visibility=View.VISIBLE
        if(!stringBuffer.contains("$searContent")){
            this.wg_con_history.visibility= View.VISIBLE
            stringBuffer.append("_${searContent}")
            SPUtil.save("history",stringBuffer.toString())
            //刷新数据
            historyData?.add(searContent)
            histotyAdapter.notifyDataChanged()
        }
    }

    // Stops any playing video when the screen is no longer visible.
    override fun onStop() {
        super.onStop()
        JzvdStd.releaseAllVideos()
    }

    // Opens articles in ArticleReadActivity and adverts in BrowseActivity with their url; small
    // videos, refresh items and any other type do nothing on click.
    private fun toRead(itemBean: NewBean?){
        if (itemBean == null) {
            return
        }
        when (itemBean.itemType) {
            NewBean.TYPE_DOC_ONEIMG, NewBean.TYPE_DOC_MULITEIMG ->  //文章
                ArticleReadActivity.launch(this, itemBean, true)  //跳转到文章阅读页面
            NewBean.TYPE_ADVERT_MULITEIMG, NewBean.TYPE_ADVERT_ONE ->  //广告
                BrowseActivity.launch(this, itemBean.url)
            NewBean.TYPE_TINY_VIDEO ->{   //小视频
            }
            NewBean.TYPE_REFRESH ->{
            }
            else -> {
            }
        }
    }

}
