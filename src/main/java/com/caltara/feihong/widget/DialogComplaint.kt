/*
 * Shows complaint reasons as checkable tags in a bottom sheet. The layout is set at construction.
 * onCreate then wires the close icon and fills the tag layout from a string-array resource. Each
 * selection change shows the current selection in a short toast.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.caltara.feihong.R
import com.caltara.feihong.utils.ToastUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 描述:投诉原因弹框
 */
class DialogComplaint(context: Context):BottomSheetDialog(context){
    /**
     * The content view must be set here, before onCreate, because onCreate looks its views up with
     * findViewById and the !! would throw if they were missing.
     */
    init {
        setContentView(R.layout.dialog_complaint)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.wg_dia_close)!!.setOnClickListener {
            dismiss()
        }

        initDatas()

    }

    private fun initDatas() {

        findViewById<TagFlowLayout>(R.id.wg_dia_tag)!!.adapter = object : TagAdapter<String>(context!!.resources.getStringArray(R.array.complaint_value)){
            override fun getView(parent: FlowLayout?, position: Int, reason: String?): View {
                // The item layout's root must be a CheckBox, or this cast throws; each string in
                // the array becomes one tag.
                val tv = View.inflate(getContext(), R.layout.item_tag_check, null) as CheckBox ;
                tv.text = reason
                return tv ;
            }
        }
        // Fires on every selection change; the toast shows the selection as a string.
        findViewById<TagFlowLayout>(R.id.wg_dia_tag)!!.setOnSelectListener{
            ToastUtil.showShort(context,it.toString())
        }
    }

}
