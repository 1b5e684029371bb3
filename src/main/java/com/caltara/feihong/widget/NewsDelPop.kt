/*
 * Popup that lists reason rows, built at show time from the list passed to setBackReason, with one
 * of two arrows shown depending on whether it sits above the anchor. setBackReason has to be
 * called before showing, since setUiBeforShow reads its fields and the view inflated in
 * onCreatePopupView.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.caltara.feihong.R
import com.flyco.dialog.widget.popup.base.BasePopup

/**
 * 新闻列表"不感兴趣"弹窗: 列出原因, 点任一原因或"不感兴趣"回调该行的 position
 */
class NewsDelPop(private val mContext: Context) : BasePopup<NewsDelPop>(mContext) {

    interface OnClickListener {
        fun onClick(position: Int)
    }

    private var mReasons: ArrayList<String> = ArrayList()
    /** 弹窗在锚点上方时为 true, 箭头朝下指向锚点 */
    private var mIsTop = false
    private var mPosition = 0
    private var mOnClickListener: OnClickListener? = null
    private lateinit var mView: View

    fun setBackReason(reasons: ArrayList<String>, isTop: Boolean, position: Int): NewsDelPop {
        mReasons = reasons
        mIsTop = isTop
        mPosition = position
        return this
    }

    fun setOnClickListener(listener: OnClickListener) {
        mOnClickListener = listener
    }

    override fun onCreatePopupView(): View {
        mView = View.inflate(mContext, R.layout.pop_news_del, null)
        return mView
    }

    override fun setUiBeforShow() {
        // The two arrows are exclusive: above the anchor shows the bottom arrow, otherwise the top
        // one.
        mView.findViewById<View>(R.id.wg_pop_arrow_top).visibility = if (mIsTop) View.GONE else View.VISIBLE
        mView.findViewById<View>(R.id.wg_pop_arrow_bottom).visibility = if (mIsTop) View.VISIBLE else View.GONE
        val reasonsLayout = mView.findViewById<LinearLayout>(R.id.wg_pop_reasons)
        // Cleared first, so showing the same popup again does not stack the rows twice.
        reasonsLayout.removeAllViews()
        for (reason in mReasons) {
            val reasonView = TextView(mContext)
            val padding = ContextUtils.dip2px(mContext, 10f)
            reasonView.setPadding(padding, padding, padding, padding)
            reasonView.text = reason
            // Every reason row and the confirm button report the same stored position, not the
            // index of the reason tapped.
            reasonView.setOnClickListener { mOnClickListener?.onClick(mPosition) }
            reasonsLayout.addView(reasonView)
        }
        mView.findViewById<View>(R.id.wg_pop_confirm).setOnClickListener { mOnClickListener?.onClick(mPosition) }
    }
}
