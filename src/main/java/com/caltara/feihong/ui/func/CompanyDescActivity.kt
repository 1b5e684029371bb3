/*
 * Shows a read-only detail screen for one ComPanyBean handed over in the launching Intent. The
 * companion launcher puts the bean under INTENT_BEAN, and initData reads it back, copies its
 * fields into the layout's text views and loads its image with Glide into a circular view. No
 * presenter is used, and the back image only finishes the activity.
 */
package com.caltara.feihong.ui.func

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.ComPanyBean
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView
import de.hdodenhof.circleimageview.CircleImageView

class CompanyDescActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {


    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_company_desc
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.wg_multistateview);
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.wg_cd_back).setOnClickListener {
            finish()
        }
    }


    override fun initData() {
        // The cast needs the extra to be present and to be a ComPanyBean. Starting this screen
        // without going through launcher leaves the extra null, and the non-null cast then throws.
        var bean = intent.getSerializableExtra(INTENT_BEAN) as ComPanyBean
        findViewById<TextView>(R.id.wg_cd_adress).setText(bean.address)
        findViewById<TextView>(R.id.wg_cd_desc).setText(bean.merchantIntroduce)
        findViewById<TextView>(R.id.wg_cd_diqu).setText(bean.areaName)
        findViewById<TextView>(R.id.wg_cd_name).setText(bean.merchantName)
        findViewById<TextView>(R.id.wg_cd_tell).setText(bean.phone)
        findViewById<TextView>(R.id.wg_cd_web).setText(bean.netUrl)
        findViewById<TextView>(R.id.wg_cd_qq).setText(bean.wechat)
        Glide.with(this).load(bean.imgurl).into(findViewById<CircleImageView>(R.id.wg_cd_img))

    }


    companion object {
        const val INTENT_BEAN = "bean"
        /**
         * The bean travels as a Serializable extra, which is the form that initData reads back
         * with getSerializableExtra.
         */
        fun launcher(fromActvity: Activity, bean: ComPanyBean) {
            var intent = Intent(fromActvity, CompanyDescActivity::class.java)
            intent.putExtra(INTENT_BEAN, bean);
            fromActvity.startActivity(intent)
        }
    }

}
