/*
 * Binds each FreshNewsBean.PostsBean to an item_freshnews row: the title, the author name, the
 * comment count with a fixed suffix, and the first thumbnail, loaded through ImageLoaderUtil with
 * the context given at construction.
 */
package com.caltara.feihong.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.bean.FreshNewsBean
import com.caltara.feihong.utils.ImageLoaderUtil

class FreshNewsAdapter(private val context: Context, data: MutableList<FreshNewsBean.PostsBean>?) : BaseQuickAdapter<FreshNewsBean.PostsBean, BaseViewHolder>(R.layout.item_freshnews, data) , BaseQuickAdapter.OnItemClickListener{

    override fun convert(viewHolder: BaseViewHolder, postsBean: FreshNewsBean.PostsBean) {
        viewHolder.setText(R.id.tv_title, postsBean?.title)
        viewHolder.setText(R.id.tv_info, postsBean.author!!.name)
        viewHolder.setText(R.id.tv_commnetsize, "${postsBean.comment_count.toString()}评论")
        // Uses only the first thumb_c entry; author, custom_fields and thumb_c must be non-null,
        // and thumb_c must have at least one element.
        ImageLoaderUtil.LoadImage(context, postsBean.custom_fields!!.thumb_c!![0], viewHolder.getView<View>(R.id.iv_logo) as ImageView)
    }

    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }
}
