/*
 * Binds each ComPanyBean to an item_cmpany_list row: merchant name and phone go into text views,
 * and Glide loads imgurl into the image.
 */
package com.caltara.feihong.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.bean.ComPanyBean

class CPListAdapter(data:List<ComPanyBean>?) : BaseQuickAdapter<ComPanyBean, BaseViewHolder>(R.layout.item_cmpany_list,data) {
    override fun convert(helper: BaseViewHolder?, item: ComPanyBean?) {
        // A null item is not skipped; its null fields are passed to setText and to Glide's load.
        if (helper != null) {
            helper.setText(R.id.wg_cp_name,item?.merchantName)
            helper.setText(R.id.wg_cp_tell,item?.phone)
            Glide.with(mContext).load(item?.imgurl).into(helper.getView<ImageView>(R.id.wg_cp_img))

        }

    }
}
