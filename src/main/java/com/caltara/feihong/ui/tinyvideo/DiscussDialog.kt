/*
 * Shows a bottom-sheet list of comments for the item given by id and typeId, loads them from the
 * server in pages, and posts new comments and replies. The constructor builds inputDialog, and
 * onCreate sets up the list, load-more, close and click handlers after initData has asked for page
 * 0. loadMoreDataApi then asks for currentPager+1 each time the adapter nears the end. Text typed
 * into inputDialog goes to submitComment, which puts the comment the server returns either at the
 * top of the list or into the replies of the row last clicked.
 */
package com.caltara.feihong.ui.tinyvideo

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.widget.EditText

import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.event.NumEvent
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.adapter.DiscAdapter
import com.caltara.feihong.ui.news.ReplyAllActivity
import com.caltara.feihong.utils.stampToCount
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.DialogComplaint
import com.caltara.feihong.widget.MultiStateView

import kotlinx.android.synthetic.main.dialog_discuss.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Response

/**
 * typeId defaults to 2 and is sent with every list request and every send request, alongside id.
 */
class DiscussDialog(context: Context,var id:Int,var typeId:Int=2):BottomSheetDialog(context,R.style.BottomSheetEdit) {

    val discAdapter = DiscAdapter(null)
    /**
     * Set by the item child click handler and read by submitComment to find the row whose reply
     * list gets the new reply.
     */
    var currentClickItemIndex=0
    /**
     * Page number the server last returned; loadMoreDataApi asks for the page after it.
     */
    var currentPager = 0
    /**
     * Replaced by the server's totalElements on each successful load and raised by one for each
     * top-level comment sent.
     */
    var totalCount = 0
    var inputDialog: InputDialog

    init {
        setContentView(R.layout.dialog_discuss)
        // inputDialog is built here, before onCreate, so that its send listener already points at
        // submitComment when the first input is shown.
        inputDialog = InputDialog(context)
        inputDialog.setSendListener(object :InputDialog.SendLinstener{
            override fun onclick(discComment: CommentBean, msg: String, edite: EditText) {
                submitComment(discComment,msg,edite)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStateView()
        initData()

        wg_dia_recycle.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        wg_dia_recycle.adapter = discAdapter

        discAdapter.setEnableLoadMore(true)
        discAdapter.setLoadMoreView(CustomLoadMoreView())
        // With a preload number of 5, the adapter fires loadMoreDataApi once the user scrolls
        // within five rows of the list's end.
        discAdapter.setPreLoadNumber(5)
        discAdapter.setOnLoadMoreListener({
            loadMoreDataApi()
        },wg_dia_recycle)

        wg_dd_close.setOnClickListener{
            dismiss()
        }

        REditText3.setOnClickListener {
            // Tapping REditText3 opens the input for a fresh CommentBean(id) and routes its send
            // to submitComment again.
            inputDialog.setDatas(CommentBean(id)).showDalog().setSendListener(object :InputDialog.SendLinstener{
                override fun onclick(discComment: CommentBean, msg: String, edite: EditText) {
                    submitComment(discComment,msg,edite)
                }
            })
        }
        discAdapter.setOnItemChildClickListener { adapter, view, position ->
            currentClickItemIndex = position
            val item = adapter!!.data[position] as CommentBean
            item.apply {
                val replayCommentList = secondaryComments?.content
                // The handler does nothing for rows whose secondaryComments or its content is
                // null.
                if (replayCommentList != null) {
                    val userInfo = UserModel().get()

                    // Each reply branch opens the action menu only when no user is logged in or
                    // the tapped comment's author differs from the logged-in user, so tapping
                    // one's own comment shows no menu.
                    when(view.id){
                        R.id.wg_disc_txt->{
                            //评论回复
                            if(userInfo == null || userInfo.userId != userId) {
                                showReplyDialog(this)
                            }
                        }

                        R.id.wg_con_item_1->{
                            //回复里面的回复
                            if(userInfo == null || userInfo.userId != replayCommentList[0].userId) {
                                showReplyDialog(replayCommentList[0])
                            }

                        }

                        R.id.wg_con_item_2->{
                            if(userInfo == null || userInfo.userId != replayCommentList[1].userId) {
                                showReplyDialog(replayCommentList[1])
                            }

                        }

                        R.id.wg_con_item_3->{
                            if(userInfo == null || userInfo.userId != replayCommentList[2].userId) {
                                showReplyDialog(replayCommentList[2])
                            }

                        }

                        R.id.wg_check_all->{
                            //查看全部评论
                            ReplyAllActivity.launcher(context,this)
                        }
                    }
                }
            }
        }

    }

     private fun initData(){
       ApiManager.instance.newApi.articleComment(id,typeId,0,10).enqueue(object:BaseCall<PagersDatas<CommentBean>>(){
            override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
                simpleMultiStateView.showErrorView()
            }

            override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?, response: Response<Result<PagersDatas<CommentBean>>>?) {
                // A load counts as successful only with HTTP 200 and the expected resp_code;
                // anything else shows the error view, whose retry view calls initData again
                // through initStateView's reload listener.
                if(response != null && response.code() == 200 && response.body().resp_code == "000000"){
                    if(response.body().result.content.isEmpty()){
                        simpleMultiStateView.showEmptyView()
                    }else{
                        // Example: page 0 with 10 items and totalElements 37 leaves currentPager
                        // at 0, puts 10 rows in the list and sets the title from stampToCount(37).
                        currentPager = response.body().result.number
                        discAdapter.setNewData(response.body()?.result?.content)
                        totalCount = response.body()?.result?.totalElements!!
                        wg_dia_title.text =  "" + stampToCount(totalCount) + "条评论"
                        simpleMultiStateView.showContent()
                    }
                }else {
                    simpleMultiStateView.showErrorView()
                }
            }
        })
    }

    fun submitComment(discCommBean: CommentBean, content:String,editText: EditText) {
        // 判断是否是回复或者被回复用户  0是视频评论 非0是被回复用户
        var replyId = if(discCommBean.fatherId == 0 && discCommBean.replyId == 0) 0 else discCommBean.userId
        //是否是主评论 0是主评论 非0是主评论id
        var fatherId = if(discCommBean.fatherId == 0 && discCommBean.replyId == 0) discCommBean.id else discCommBean.fatherId

        ApiManager.instance.newApi.sendComment(discCommBean.articleId,typeId,fatherId,replyId,content).enqueue(object :
            BaseCall<CommentBean>(){
            override fun onFailure(call: Call<Result<CommentBean>>?, t: Throwable?) {
                super.onFailure(call, t)
                inputDialog.btnReset()
            }

            override fun onResponse(call: Call<Result<CommentBean>>?, response: Response<Result<CommentBean>>?) {
                if(ApiUtil.handleCode(response?.body())){
                    editText?.setText("")
                    inputDialog.dismiss()
                    val data = response?.body()?.result
                    if (data != null) {
                        // The returned comment gets the local user's avatar, nickname and the
                        // replied-to name, so the row can be drawn without reloading.
                        data?.headImgUrl = UserModel().get()?.headImgUrl.toString()
                    }
                    if (data != null) {
                        data?.userName = UserModel().get()?.nickName.toString()
                    }
                    if (data != null) {
                        data?.replyName = discCommBean.userName
                    }
                    // A returned fatherId of 0 marks a top-level comment: it is put first in the
                    // list and raises totalCount. Replies do not change totalCount.
                    if(data != null && data?.fatherId == 0 ){
                        if(discAdapter!!.data.size==0){
                            simpleMultiStateView.showLoadingView()
                        }
                        discAdapter!!.addData(0,data!!)
                        totalCount++
                        simpleMultiStateView.showContent()
                        wg_dia_recycle?.scrollToPosition(0)
                    }else if (data != null){
                        val mutableList = discAdapter!!.data
                        mutableList.let {
                            // The reply goes first in the secondaryComments of the row at
                            // currentClickItemIndex, and setNewData then redraws the list.
                            it[currentClickItemIndex].secondaryComments?.content?.add(0,data!!)
                        }

                        discAdapter!!.setNewData(mutableList)
                    }

                    // Posts the new count as a string with type 2 for any EventBus subscriber.
                    EventBus.getDefault().post(NumEvent("" + totalCount,2))
                    // This count is the server's totalElements from the last page load, plus the
                    // top-level comments sent since.
                    wg_dia_title.text =  stampToCount(totalCount) + "条评论"
                }
                // This runs whether or not handleCode accepted the response; onFailure runs it
                // too.
                inputDialog.btnReset()
            }
        })
    }

    fun loadMoreDataApi(){
        // Pages hold 10 items, the same size initData uses, so currentPager+1 follows on from the
        // rows already shown.
        ApiManager.instance.newApi.articleComment(id,typeId,currentPager+1,10).enqueue(object:BaseCall<PagersDatas<CommentBean>>(){
            override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
              discAdapter?.loadMoreFail()
            }

            override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?, response: Response<Result<PagersDatas<CommentBean>>>?) {
                if(response != null && response.code() == 200 && response.body().resp_code == "000000"){
                    // An empty page ends load-more for good; failures instead call loadMoreFail,
                    // which lets the adapter try again.
                    if(response.body().result.content.isEmpty()){
                        discAdapter?.loadMoreEnd()
                    }else{
                        currentPager = response.body().result.number
                        discAdapter?.addData(response.body()?.result?.content!!)
                        // Replacing totalCount with totalElements drops the local count of sent
                        // comments in favour of the server's figure.
                        totalCount = response.body()?.result?.totalElements!!
                        wg_dia_title.text =  "" + stampToCount(totalCount) + "条评论"
                        discAdapter?.loadMoreComplete()
                    }


                }else{
                    discAdapter?.loadMoreFail()
                }
            }

        })
    }

    private fun initStateView() {
        // The state views and the reload listener are set up only when the layout contains
        // simpleMultiStateView.
        if(simpleMultiStateView != null){
            simpleMultiStateView?.setEmptyResource(R.layout.view_empty)
                    ?.setRetryResource(R.layout.view_retry)
                    ?.setLoadingResource(R.layout.view_loading)
                    ?.setNoNetResource(R.layout.view_nonet)
                    ?.build()?.setOnReLoadListener(object: MultiStateView.onReLoadListener{
                        override fun onReload() {
                            initData()
                        }
                    })
        }
    }

    private fun showReplyDialog(replayComment: CommentBean){
        // A menu item's index picks the action: 0 opens the input for this comment, 1 copies its
        // text and 2 opens DialogComplaint. Index 3 only closes the menu.
        val dialog = AlertDialog.Builder(context).setItems(arrayOf("回复","复制","举报","取消"),object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                when(which){
                    0->{
                        inputDialog.setDatas(replayComment)
                                .show()

                    }
                    1->{
                        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The comment text is used as both the clip label and the clip content.
                        manager.setPrimaryClip(ClipData.newPlainText(replayComment.content,replayComment.content))
                    }
                    2->{
                        DialogComplaint(context).show()
                    }
                }
            }
        }).create()
        dialog.show()
    }
}
