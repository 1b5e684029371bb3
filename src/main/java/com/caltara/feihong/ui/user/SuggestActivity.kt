/*
 * Collects a feedback text plus up to three images from the gallery or camera and submits them to
 * the user API. Picking images returns through onActivityResult, which shows thumbnails in a
 * horizontal list and starts compressing each image into a multipart part in the background
 * through Glide. imageParts holds that list while it fills. Commit waits until the part count
 * matches the thumbnail count, then shows a loading dialog. It either uploads the images first and
 * passes the returned string on as the image URL, or sends the text alone. On a successful
 * suggestion response the server message is toasted and the screen closes.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.BitmapUtils
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.feihong.widget.load.LoadDialogSingle

import kotlinx.android.synthetic.main.activity_suggest.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class SuggestActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    /**
     * Null until the first pick. The list reference is stored at once, but its elements arrive
     * later, so its size is compared with the adapter's item count before commit.
     */
    var imageParts: ArrayList<MultipartBody.Part>? = null
    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }


    override fun getContentLayout(): Int {
        return R.layout.activity_suggest
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_su_back.setOnClickListener {
            finish()
        }
        // Opens an image-only picker in a 4-column grid, with multiple selection up to 3 items and
        // a camera entry. The picked items come back in onActivityResult under CHOOSE_REQUEST.
        wg_reply_add.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(3)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        wg_sug_commit.setOnClickListener {
            // Nothing is sent until every picked image has its part.
            if ((imageParts?.size ?: 0) < (wg_sug_recycle.adapter?.itemCount ?: 0)) {
                toast("图片处理中，请稍候")
                return@setOnClickListener
            }
            // This dialog is dismissed in uploadSugesDatsApi's response handler.
            LoadDialogSingle.instance().show("上传中...", this)
            // Images are optional: with none picked the text is sent without an image URL.
            if (imageParts.isNullOrEmpty()) uploadSugesDatsApi(null) else uploadImageApi(imageParts)

        }
    }

    override fun initPresent() {
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier parts and thumbnails as they were.
        if (resultCode == Activity.RESULT_OK
        ) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {

                    val selectList =
                        PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    // Re-picking replaces the whole list, so parts from the earlier pick are
                    // dropped.
                    imageParts = bitmapToCompres(selectList)
                    runOnUiThread {
                        wg_sug_recycle.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
                        wg_sug_recycle.setAdapter(SugAdapter(selectList))
                    }
                }
                else -> {
                }
            }

        }
    }

    // Parts are added asynchronously as Glide finishes loading and compressing each image
    private fun bitmapToCompres(result: ArrayList<LocalMedia>): ArrayList<MultipartBody.Part> {
        // Returned while still empty; it grows only as each load completes.
        val parts = ArrayList<MultipartBody.Part>()

        for (i in 0..result.size - 1) {


            Glide.with(this@SuggestActivity).asBitmap().load(result[i].path)
                .into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        // The bytes come from BitmapUtils compression of the decoded bitmap and
                        // are labelled image/png.
                        val requestFile =
                            RequestBody.create(MediaType.parse("image/png"), BitmapUtils.sizeAndQualityCompres(resource))
                        // Form field "file", named from the current millisecond time plus ".png",
                        // so two images finishing in the same millisecond get the same name.
                        val body = MultipartBody.Part.createFormData("file", System.currentTimeMillis().toString() + ".png", requestFile)
                        // Parts are appended in the order the loads complete, which may differ
                        // from the order they were selected.
                        parts.add(body)
                    }
                })
        }
        return parts
    }

    private fun uploadImageApi(parts: ArrayList<MultipartBody.Part>?) {

        // All parts go out in a single updateFile request.
        ApiManager.instance.userApi.updateFile(parts).enqueue(object :
            BaseCall<String>() {
            override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                super.onResponse(call, response)
                // The result string of a successful upload becomes the image URL sent with the
                // suggestion.
                if (ApiUtil.handleCode(response?.body())) {
                    uploadSugesDatsApi(response?.body()?.result!!)
                }
            }
        })
    }

    /**
     * Sends the edit text content together with imgurl, which is null when no images were picked.
     */
    fun uploadSugesDatsApi(imgurl: String?) {

        ApiManager.instance.userApi
            .suggestContent(editText.text.toString(), imgurl).enqueue(object :
                BaseCall<String>() {

                override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                    super.onResponse(call, response)
                    // Only on success does the screen show the server's resp_message and close
                    // itself.
                    if (ApiUtil.handleCode(response?.body())) {
                        ToastUtil.showShort(this@SuggestActivity, response?.body()?.resp_message)
                        finish()
                    }
                    // Dismissed whether or not handleCode accepted the response.
                    LoadDialogSingle.instance().dimiss()

                }
            })
    }

    /**
     * Shows the picked media as thumbnails with the item_img layout, loading each item's path into
     * wg_item_img through ImageLoaderUtil.
     */
    class SugAdapter(data: MutableList<LocalMedia>?) :
        BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_img, data) {


        override fun convert(helper: BaseViewHolder?, item: LocalMedia?) {
            ImageLoaderUtil.LoadImage(mContext, item?.path, helper?.getView(R.id.wg_item_img))
        }
    }

    companion object {
        /**
         * Starts the screen from the given activity with no extras.
         */
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, SuggestActivity::class.java))
        }
    }
}
