/*
 * Gives a list of strings to BaseQuickAdapter through its data-only constructor, with no layout
 * resource id.
 */
package com.caltara.feihong.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdapterCollect(context: Context, data:List<String>) : BaseQuickAdapter<String, BaseViewHolder>(data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {

    }

}
