/*
 * Lets the user pick one short video from the gallery, upload it, then attach a title to it on the
 * server. The gallery picker returns its choice through onActivityResult, which stores it in
 * selectVideo and shows it in the preview image. The send button then runs two requests in order:
 * uploadVideoApi posts the file as multipart data, and on success passes the returned server id to
 * uploadDataApi, which sends the title text and closes the screen when the response is accepted.
 */
package com.caltara.feihong.ui.tinyvideo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.TinyVideoApi
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.widget.SimpleMultiStateView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class UploadVideoActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    companion object {
        fun launcher(fromActivity: Activity) {
            fromActivity.startActivity(Intent(fromActivity, UploadVideoActivity::class.java))
        }
    }

    override fun initPresent() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_upload_video
    }

    /**
     * Returning null means this screen has no multi-state view for loading, empty or error states.
     */
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.wg_uv_back).setOnClickListener {
            finish()
        }

        // Opens the gallery for videos only, allows a single pick and no camera, and only accepts
        // clips of 5 to 30 seconds; the choice comes back to onActivityResult under
        // CHOOSE_REQUEST.
        findViewById<ImageView>(R.id.wg_cua_img).setOnClickListener {
            PictureSelector.create(this@UploadVideoActivity)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(false)
                    .videoMinSecond(5)
                    .videoMaxSecond(30)
                    .forResult(PictureConfig.CHOOSE_REQUEST)


        }

        findViewById<TextView>(R.id.wg_cua_send).setOnClickListener {

            // selectVideo is only filled by onActivityResult, so the upload cannot start until a
            // video has been picked.
            if (selectVideo == null) {
                toast("请选择上传视频")
            } else {
                loadingDialog("上传视频中...")
                uploadVideoApi()
            }
        }


    }

    override fun initData() {

    }

    /**
     * Set by onActivityResult and read by the send button and uploadVideoApi; it stays null until
     * a pick succeeds.
     */
    var selectVideo: LocalMedia? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is ignored, so any earlier selection and its preview are kept.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {

                    // The picker runs in single-selection mode, so the first entry is the only
                    // result.
                    selectVideo = PictureSelector.obtainMultipleResult(data)[0]

                    ImageLoaderUtil.LoadImage(this@UploadVideoActivity, selectVideo?.path, findViewById(R.id.wg_cua_img))
                }
            }
        }
    }

    fun uploadVideoApi() {

        //上传文件需要将File类型数据转换为RequestBody类型
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(selectVideo?.path))

        //这里file跟參數名稱有关联
        val file = MultipartBody.Part.createFormData("file", System.currentTimeMillis().toString() + ".mp4", requestBody)

        val tinyVideoApi = ApiManager.instance.tinyVideoApi

        tinyVideoApi.updateFile(file).enqueue(object : BaseCall<TinyVideo>() {
            override fun onFailure(call: Call<Result<TinyVideo>>?, t: Throwable?) {
                super.onFailure(call, t)
            }

            override fun onResponse(call: Call<Result<TinyVideo>>?, response: Response<Result<TinyVideo>>?) {
                // "000000" marks success; the id from the server result links the uploaded file to
                // the title request, and the !! throws if the result or id is missing.
                if (response?.body()?.resp_code == "000000") {
                    uploadDataApi(response?.body()?.result?.id!!)
                } else {
                    // On a failed upload the loading dialog is closed here and the server message
                    // is shown as a toast.
                    hideLoadDialog()
                    toast(response?.body()?.resp_message.toString())
                }
            }

        })

    }

    /**
     * Sends the uploaded file's id together with the current text of the title field.
     */
    fun uploadDataApi(id: Int) {

        val tinyVideoApi = ApiManager.instance.tinyVideoApi

        tinyVideoApi.updateVideo(id, findViewById<EditText>(R.id.wg_cua_title).text.toString()).enqueue(object : BaseCall<TinyVideo>() {
            override fun onFailure(call: Call<Result<TinyVideo>>?, t: Throwable?) {
                super.onFailure(call, t)
            }

            override fun onResponse(call: Call<Result<TinyVideo>>?, response: Response<Result<TinyVideo>>?) {
                super.onResponse(call, response)

                // The screen closes only when ApiUtil.handleCode accepts the response body.
                if (ApiUtil.handleCode(response?.body())) {
                    finish()
                }

            }
        })

    }


}
