/*
 * Hosts one TinyVideoFragment full-screen over the list of TinyVideo items that launcher puts in
 * the intent. On a fresh start it builds the fragment from that list and loads it as the root of
 * contentContainer. On recreation it looks up the fragment that is already there. Entry and exit
 * play scale animations, and the close icon finishes the activity.
 */
package com.caltara.feihong.ui.tinyvideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.base.SupportFragment
import com.caltara.feihong.utils.StatusBarUtil
import com.caltara.feihong.widget.SimpleMultiStateView

class TinyDescActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    private val mFragments = arrayOfNulls<SupportFragment>(1)
    companion object {
        const val INTENT_BEAN ="bean"
        // The list goes in as a Serializable extra under INTENT_BEAN, and bindView casts it back
        // to ArrayList<TinyVideo>.
        fun launcher(from: Activity, bean: ArrayList<TinyVideo>){
            val intent = Intent(from,TinyDescActivity::class.java)
            intent.putExtra(INTENT_BEAN,bean)
            from.startActivity(intent)
        }
    }

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.layout_tiny_desc
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.scale_in, 0)
        StatusBarUtil.setColor(this,resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.wg_tdesc_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              finish()
            }

        })

        // Only a fresh start adds the fragment. After recreation the existing one is reused, so no
        // second copy is stacked.
        if (savedInstanceState==null){
            val data = intent.getSerializableExtra(INTENT_BEAN) as ArrayList<TinyVideo>
            mFragments[0] = TinyVideoFragment.newInstance(data)
            supportDelegate.loadMultipleRootFragment(R.id.contentContainer
                , 0
                , mFragments[0]
            )

        }else{
            // 恢复时查找已存在的Fragment
            mFragments[0] = findFragment(TinyVideoFragment::class.java )

        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the scale_out exit animation replaces the default
        // one.
        overridePendingTransition(0, R.anim.scale_out)


    }

    override fun initData() {

    }
}
