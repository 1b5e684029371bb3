/*
 * Shows an update prompt that cannot be cancelled, with the release notes, a close icon and an
 * update button that downloads the package into the progress bar. setData must come before show,
 * because onCreate calls bindData, which reads the lateinit apkInfo.
 */
package com.caltara.feihong.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.bean.ApkInfo
import com.caltara.feihong.utils.DownloadTask

class UpdateDialog(context: Context?) : Dialog(context, R.style.Dialog_Tran) {

    lateinit var apkInfo: ApkInfo

    init {
        setContentView(R.layout.dialog_update_apk)
        setCancelable(false)
    }


    fun setData(apkInfo: ApkInfo): UpdateDialog{
        this.apkInfo = apkInfo
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
    }

    fun bindData() {
        // One task is built per bindData call and shared by both buttons, so close cancels the
        // same download that update started.
        val downLoadTask = DownloadTask(context!!, findViewById<ProgressBar>(R.id.wg_update_pro)!!)

        findViewById<TextView>(R.id.wg_update_content)!!.text = apkInfo.updateDescription
        findViewById<TextView>(R.id.wg_update_content)!!.text = apkInfo.updateDescription
        // A value of 1 removes the close icon. The dialog is non-cancelable, so the user then has
        // no way to dismiss it.
        if(apkInfo.isForce == 1){
            findViewById<ImageView>(R.id.wg_btn_close)!!.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.wg_btn_close)!!.setOnClickListener {
            dismiss()
            downLoadTask.cancel(true)
        }

        findViewById<RTextView>(R.id.wg_btn_update)!!.setOnClickListener {
            // The button hides itself before execute, so a second tap cannot start the task again.
            findViewById<RTextView>(R.id.wg_btn_update)!!.visibility = View.GONE
            downLoadTask.execute(apkInfo.installationPackageDownloadUrl)
        }

    }


}
