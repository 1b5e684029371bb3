/*
 * Shows one comment together with all its replies. launcher passes the comment as a Serializable
 * extra. initData fills the header views from it and asks the presenter for the first page of
 * replies, and the presenter answers through loadTotalSize, loadData and loadMoreData. The reply
 * list uses a BaseQuickAdapter with load-more enabled, so scrolling near its end calls
 * getMoreCommentDatas on the presenter. Replies typed into the InputDialog go straight through
 * ApiManager instead of the presenter, and a successful one is inserted at the top of the list.
 */
package com.caltara.feihong.ui.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.news.contract.ReplyAllContract
import com.caltara.feihong.ui.news.presenter.ReplyAllPresenter
import com.caltara.feihong.ui.tinyvideo.InputDialog
import com.caltara.feihong.utils.DateUtils
import com.caltara.feihong.utils.stampToCount
import com.caltara.feihong.widget.CustomLoadMoreView
import com.caltara.feihong.widget.SimpleMultiStateView
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Response

class ReplyAllActivity : BaseActivity<ReplyAllContract.Presenter>(), ReplyAllContract.View {
    override fun loadTotalSize(size: Int) {
        // The count is followed by a fixed suffix, so a size of 12 shows as "12条回复".
        findViewById<TextView>(R.id.wg_ra_total_size).text = "$size" + "条回复"
    }

    override fun loadData(data: List<CommentBean>?) {
        // Replaces the whole list with the first page, which also drops any reply that was
        // inserted locally before it arrived.
        replyAdapter.setNewData(data?.toMutableList()!!)
    }

    override fun loadMoreData(data: List<CommentBean>?) {
        // A null page is treated as a failed load, so the adapter shows its failure state and the
        // user can retry. An empty page ends paging, and a non-empty one lets the next scroll ask
        // for another page.
        if (data == null) {
            replyAdapter.loadMoreFail()
            return
        }
        replyAdapter.addData(data?.toMutableList()!!)
        if (data.isEmpty()) replyAdapter.loadMoreEnd() else replyAdapter.loadMoreComplete()
    }

    override fun initPresent() {
        ReplyAllPresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_reply_all
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.simpleMultiStateView)
    }


    companion object {
        const val INTENT_REPLY_BEAN = "bean"
        /**
         * The bean stored under INTENT_REPLY_BEAN is read back in initData and again on every tap
         * of the edit button.
         */
        fun launcher(fromActvity: Context, bean: CommentBean) {
            var intent = Intent(fromActvity, ReplyAllActivity::class.java)
            // CommentBean is Serializable, so this is the Serializable putExtra overload.
            intent.putExtra(INTENT_REPLY_BEAN, bean)
            fromActvity.startActivity(intent)
        }
    }

    /**
     * Created with null data and attached to the RecyclerView in bindView; the presenter's
     * callbacks fill it later.
     */
    val replyAdapter: ReplayAdapter = ReplayAdapter(null)
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        //正式的输入框
        val inputDialog = InputDialog(this)
        findViewById<ImageView>(R.id.wg_ra_back).setOnClickListener {
            finish()
        }
        findViewById<RTextView>(R.id.wg_ra_edit).setOnClickListener {
            // Each tap reads the comment from the intent again, so the dialog always replies to
            // the top-level comment and never to one of the listed replies.
            inputDialog.setDatas(intent.getSerializableExtra(INTENT_REPLY_BEAN) as CommentBean).showDalog()
        }
        inputDialog.setSendListener(object : InputDialog.SendLinstener {
            override fun onclick(discComment: CommentBean, msg: String, edite: EditText) {
                // A reply to the top-level comment: fatherId is its id and replyId 0, as in DiscussDialog.
                ApiManager.instance.newApi.sendComment(discComment.articleId, discComment.typeId, discComment.id, 0, msg)
                        .enqueue(object : BaseCall<CommentBean>() {
                            override fun onResponse(call: Call<Result<CommentBean>>?, response: Response<Result<CommentBean>>?) {
                                // Only a success code clears the text, closes the dialog and
                                // inserts the returned reply at position 0. btnReset runs either
                                // way, so the send button comes back after a failure too.
                                if (ApiUtil.handleCode(response?.body())) {
                                    edite.setText("")
                                    inputDialog.dismiss()
                                    replyAdapter.addData(0, response?.body()?.result!!)
                                }
                                inputDialog.btnReset()
                            }
                        })
            }
        })
        findViewById<RecyclerView>(R.id.wg_replay_recycle).apply {
            layoutManager = LinearLayoutManager(this@ReplyAllActivity, LinearLayoutManager.VERTICAL, false)
            adapter = replyAdapter
        }

        //设置加载更多的view为自定义的view
        replyAdapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more starts when the list scrolls to within five items of its end, not only at the
        // last row.
        replyAdapter.setPreLoadNumber(5)
        //设置开启加载更多
        replyAdapter.setEnableLoadMore(true)
        // The listener is bound to the same RecyclerView, and the presenter delivers the requested
        // page through loadMoreData.
        replyAdapter.setOnLoadMoreListener({
            mPresenter?.getMoreCommentDatas()
        }, findViewById(R.id.wg_replay_recycle))
    }

    override fun initData() {
        var bean = intent.getSerializableExtra(INTENT_REPLY_BEAN) as CommentBean
        // Hands the top-level comment to the presenter, which starts loading its first page of
        // replies.
        mPresenter?.getCommentDatas(bean)
        findViewById<TextView>(R.id.wg_ra_content).text = bean.content
        findViewById<TextView>(R.id.wg_ra_time).text = DateUtils.convertTimeToFormat(bean.createTime)
        findViewById<TextView>(R.id.wg_ra_zannum).text = bean.countDigg.stampToCount()
        findViewById<TextView>(R.id.wg_ra_name).text = bean.userName
        Glide.with(this).load(bean.headImgUrl).into(findViewById<CircleImageView>(R.id.wg_ra_img))
        findViewById<CheckBox>(R.id.wg_ra_zan).apply {
            // The saved state is set before the listener is attached below, so restoring isDigg ==
            // 1 neither changes the count nor sends a digg request.
            isChecked = bean.isDigg == 1
        }
        // Checking adds one and sends commentDigg, while unchecking only subtracts locally without
        // any request. For example, 9 becomes 10 on check, and the label is refreshed through
        // stampToCount.
        findViewById<CheckBox>(R.id.wg_ra_zan).setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                bean.countDigg = bean.countDigg + 1
                mPresenter?.commentDigg(bean)
            } else {
                bean.countDigg = bean.countDigg - 1
            }
            findViewById<TextView>(R.id.wg_ra_zannum).text = bean.countDigg.stampToCount()
        }
    }


    /**
     * Binds each reply row of item_disc_reply_all from one CommentBean.
     */
    inner class ReplayAdapter(data: MutableList<CommentBean>?) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_disc_reply_all, data) {
        override fun convert(helper: BaseViewHolder?, item: CommentBean?) {
            helper?.apply {
                setText(R.id.wg_dra_name, item?.userName)
                // A replyId of 0 marks a direct reply to the top-level comment, which is shown as
                // plain content. Any other reply gets a grey "@replyName:" prefix, so replyName
                // "x" with content "ok" renders as "@x:ok" with the mention in #afafaf.
                var content = if (item != null && item.replyId == 0) {
                    "" + item.content
                } else {
                    "<font color=#afafaf>" + "@" + item?.replyName + ":</font>" + item?.content
                }
                // The text goes through Html.fromHtml so that the font tag of the prefix takes
                // effect.
                setText(R.id.wg_dra_content, Html.fromHtml(content))
                setText(R.id.wg_dra_zannum, item?.countDigg!!.stampToCount())
                setText(R.id.wg_dra_time, DateUtils.convertTimeToFormat(item?.createTime!!))
                // The avatar loads through the adapter's own mContext into this row's circular
                // image view.
                Glide.with(mContext).load(item.headImgUrl).into(getView<CircleImageView>(R.id.wg_dra_img))
            }
        }

    }
}
