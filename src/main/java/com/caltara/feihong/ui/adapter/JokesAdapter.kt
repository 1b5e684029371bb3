/*
 * Binds each JdDetailBean.CommentsBean to an item_joke row, chaining setText calls since each
 * returns the holder.
 */
package com.caltara.feihong.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.bean.JdDetailBean
import com.caltara.feihong.utils.getTimestampString
import com.caltara.feihong.utils.string2Date

class JokesAdapter(data: MutableList<JdDetailBean.CommentsBean>?) : BaseQuickAdapter<JdDetailBean.CommentsBean, BaseViewHolder>(R.layout.item_joke, data) {


    override fun convert(viewHolder: BaseViewHolder, commentsBean: JdDetailBean.CommentsBean) {
        // comment_date must be non-null text in the yyyy-MM-dd HH:mm:ss form; string2Date parses
        // it and getTimestampString turns the result into the shown time, while the votes and the
        // sub-comment count are set as given.
        viewHolder.setText(R.id.tv_author, commentsBean.comment_author)
                .setText(R.id.tv_time, getTimestampString(string2Date(commentsBean.comment_date!!, "yyyy-MM-dd HH:mm:ss")))
                .setText(R.id.tv_content, commentsBean.text_content)
                .setText(R.id.tv_like, commentsBean.vote_positive)
                .setText(R.id.tv_unlike, commentsBean.vote_negative)
                .setText(R.id.tv_comment_count, commentsBean.sub_comment_count)
    }
}
