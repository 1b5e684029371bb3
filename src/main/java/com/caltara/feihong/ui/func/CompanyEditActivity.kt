/*
 * Collects a free-text entry of at most 150 characters and returns it to the caller as an activity
 * result. launcher starts the screen for a result under RE_CODE. On save, blank input is refused
 * with a toast; otherwise the text goes back under the "data" extra with result code 1, and the
 * screen closes.
 */
package com.caltara.feihong.ui.func

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView

class CompanyEditActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {


    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_company_edit
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.wg_ce_save).setOnClickListener {
            val content = findViewById<EditText>(R.id.wg_ce_content).text.toString();
            // isBlank also rejects whitespace-only input, so "   " shows the toast and the screen
            // stays open.
            if (content.isBlank()) {
                Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent();
                intent.putExtra("data", findViewById<EditText>(R.id.wg_ce_content).text.toString())
                // The result code is the literal 1, not RESULT_OK (which is -1), so the caller
                // must compare resultCode against 1 to pick up the "data" extra.
                setResult(1, intent)
                finish()
            }
        };
        // LengthFilter caps both typed and pasted text, so the returned string is never longer
        // than 150 characters.
        findViewById<EditText>(R.id.wg_ce_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))

    }



    override fun initData() {

    }

    companion object {

        /**
         * The caller's onActivityResult should match this requestCode together with resultCode 1.
         */
        val RE_CODE = 0x1001
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivityForResult(Intent(fromActvity, CompanyEditActivity::class.java), RE_CODE);
        }
    }

}
