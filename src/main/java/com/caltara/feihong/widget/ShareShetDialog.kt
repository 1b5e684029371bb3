/*
 * Shows a bottom sheet of share targets: WeChat Moments, WeChat, QQ and QQ Zone, each of which
 * sends the stored link through ShareManager. The layout is inflated in the initializer, so
 * setShareType can adjust views before the dialog is shown. The click handlers are wired in
 * onCreate. setShareData must run before any share tap, because the handlers read the lateinit
 * fields.
 */
package com.caltara.feihong.widget

import android.app.Activity
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.caltara.feihong.R
import com.caltara.feihong.utils.share.ShareManager

class ShareShetDialog constructor(context: Activity) : BottomSheetDialog(context) {

    var activity: Activity = context
    /**
     * Reading url, title or desc before setShareData assigns them throws
     * UninitializedPropertyAccessException inside the click handler.
     */
    lateinit var url: String
    lateinit var title: String
    lateinit var desc: String

    init {
        // Setting the content here rather than in onCreate lets setShareType find the save bar
        // right after construction.
        setContentView(R.layout.popu_share)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEvent()
    }

    /**
     * ONLY_SHARE hides the save bar, and any other value shows it. It returns this so the call can
     * be chained with setShareData.
     */
    fun setShareType(type: ShareBarType): ShareShetDialog{
        val layout = findViewById<ConstraintLayout>(R.id.wg_popu_save_bar)
        if(type == ShareBarType.ONLY_SHARE){
            layout!!.visibility = View.GONE
        }else{
            layout!!.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * When desc is omitted, the default empty string is passed on to every share call.
     */
    fun setShareData(url: String, title: String, desc: String = ""): ShareShetDialog {
        this.url = url
        this.title = title
        this.desc = desc
        return this
    }


    /**
     * A share tap leaves the sheet open; only the cancel text dismisses it.
     */
    fun initEvent() {
        // 分享到朋友圈
        findViewById<ImageView>(R.id.wg_popu_peng)!!.setOnClickListener {
            ShareManager
                .instant()
                .setShareType(ShareManager.ShareType.WECHAT_KONG)
                .shareUrl(activity, title, desc, url)
        }
        // 分享到微信
        findViewById<ImageView>(R.id.wg_popu_wei)!!.setOnClickListener {
            ShareManager
                .instant()
                .setShareType(ShareManager.ShareType.WECHAT)
                .shareUrl(activity, title, desc, url)
        }
        // 分享到QQ
        findViewById<ImageView>(R.id.wg_popu_qq)!!.setOnClickListener {
            ShareManager
                .instant()
                .setShareType(ShareManager.ShareType.QQ)
                .shareUrl(activity, title, desc, url)
        }
        // 分享到QQ空间
        findViewById<ImageView>(R.id.wg_popu_kong)!!.setOnClickListener {
            ShareManager
                .instant()
                .setShareType(ShareManager.ShareType.QQ_KONG)
                .shareUrl(activity, title, desc, url)
        }

        findViewById<TextView>(R.id.wg_popu_cancel)!!.setOnClickListener {
            dismiss()
        }

    }

    enum class ShareBarType{ONLY_SHARE, MULIT_SHARE}

}
