/*
 * Shows a full-width dropdown of tappable tags built from CatagerBean items and reports the chosen
 * items as two comma-joined strings. The constructor inflates the layout and wires up the tags and
 * the confirm button. Showing the popup swaps the given TextView's arrow and blocks its clicks,
 * and dismissing restores both. On confirm, the selected positions are looked up in the same list,
 * and the results go to the listener passed to setListener before the popup closes.
 */
package com.caltara.feihong.widget.popuwindow

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.bean.CatagerBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SelectPopu(var context: Activity?, var data: List<CatagerBean>?, var view: TextView?) : PopupWindow(context) {

    init {
        setContentView(View.inflate(context, R.layout.popu_select, null))
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        animationStyle = R.style.MyPopupWindow
        setBackgroundDrawable(context?.resources?.getDrawable(R.color.white))
        // A null list stays null here instead of becoming an empty list.
        initRecycle(data?.toMutableList())
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        view?.setCompoundDrawablesWithIntrinsicBounds(null, null, context?.resources?.getDrawable(R.drawable.ic_select_up), null)
        // Clicks on the anchor text stay off while the popup is open, and dismiss turns them back
        // on.
        view?.isClickable = false
    }

    override fun dismiss() {
        super.dismiss()
        view?.isClickable = true
        view?.setCompoundDrawablesWithIntrinsicBounds(null, null, context?.resources?.getDrawable(R.drawable.ic_nor_draw), null)
    }

    fun initRecycle(data: MutableList<CatagerBean>?) {
        var tagRecycle = contentView.findViewById<TagFlowLayout>(R.id.wg_popu_tag)
        tagRecycle.adapter = object : TagAdapter<CatagerBean>(data) {
            override fun getView(parent: FlowLayout?, position: Int, item: CatagerBean?): View {
                var tv = View.inflate(context, R.layout.item_tag_check, null) as CheckBox
                tv.text = item?.name
                return tv!!
            }
        }
        contentView.findViewById<RTextView>(R.id.wg_pu_sure).setOnClickListener {
            // Both buffers are cleared first so that a second confirm does not add to the earlier
            // result. For example, selected items with ids 5 and 9 and names A and C give "5,9"
            // and "A,C". No selection gives two empty strings.
            buf.setLength(0)
            bufString.setLength(0)
            tagRecycle.selectedList.forEach {
                if (buf.isEmpty()) {
                    buf.append(data!![it].id)
                    bufString.append(data!![it].name)
                } else {
                    buf.append(",${data!![it].id}")
                    bufString.append(",${data!![it].name}")
                }
            }
            listener?.onResult(buf.toString(), bufString.toString())
            dismiss()
        }
    }

    private var listener: SelectListener? = null

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    /**
     * These buffers get their values after the init block has run. That works because they are
     * only read when the confirm button is clicked.
     */
    private var buf = StringBuffer()
    private var bufString = StringBuffer()

    interface SelectListener {
        fun onResult(data: String, dataString: String = "")
    }


}
