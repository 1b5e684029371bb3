/*
 * Lets the user fill in a company listing (name, address, phone, WeChat, web link, intro, logo,
 * area and category) and submits it to the yellow-pages API. The launcher passes two lists as
 * intent extras, and initData turns them into two dropdown popups. The popup listeners store the
 * chosen IDs in areaID and categoryId. A logo picked through PictureSelector arrives in
 * onActivityResult, where it is shown and uploaded, and a successful upload stores the server URL
 * in headImgUrl. The submit button validates some fields, then addYellowApi sends every field
 * along with the current IDs and headImgUrl.
 */
package com.caltara.feihong.ui.func

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CatagerBean
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.utils.validationEdit
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.feihong.widget.popuwindow.SelectPopu
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class UpdateCompanyActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    companion object {

        const val INTENT_CATAGER = "catager"
        const val INTENT_DIQU = "diqu"

        /**
         * ArrayList is Serializable, so putExtra stores both lists under INTENT_CATAGER and
         * INTENT_DIQU, the same keys initData reads back.
         */
        fun launcher(fromActvity: Activity, catagerData: ArrayList<CatagerBean>?, diQuDatas: ArrayList<CatagerBean>?) {
            val intent = Intent(fromActvity, UpdateCompanyActivity::class.java)
            intent.putExtra(INTENT_CATAGER, catagerData)
            intent.putExtra(INTENT_DIQU, diQuDatas)

            fromActvity.startActivity(intent)
        }
    }

    /**
     * Both popups are built in initData, and the click handlers in bindView skip showing a popup
     * while it is still null.
     */
    var catagerPopu: SelectPopu? = null
    var diQuPopu: SelectPopu? = null
    /**
     * Holds the URL returned by uploadImg; it stays null until an upload succeeds and is sent
     * unchanged on submit, so a submit made before the upload returns carries null.
     */
    var headImgUrl: String? = null;
    /**
     * Set by the area and category popup listeners; both stay empty until the user makes a choice.
     */
    var areaID = ""
    var categoryId = ""
    override fun getContentLayout(): Int {
        return R.layout.activity_update_company
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.wg_multistateview)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.wg_uc_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.wg_uc_jianjie).setOnClickListener {
            CompanyEditActivity.launcher(this)
        }

        findViewById<ImageView>(R.id.wg_uc_logo).setOnClickListener {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .enableCrop(true)
                    .showCropFrame(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }


        findViewById<TextView>(R.id.wg_uc_busine).setOnClickListener {

            if (catagerPopu != null)
                catagerPopu!!.showAsDropDown(findViewById<TextView>(R.id.wg_uc_busine))

        }
        findViewById<TextView>(R.id.wg_select_diqu).setOnClickListener {
            if (diQuPopu != null)
                diQuPopu!!.showAsDropDown(findViewById(R.id.wg_select_diqu))
        }

        findViewById<RTextView>(R.id.wg_uc_submit).setOnClickListener {

            // The first two slots are placeholders that the next lines overwrite with the selected
            // IDs, so validation checks area, category, name, address and intro; phone, WeChat and
            // web fields are not in this array.
            var tempEdits= arrayOf("",""
                    ,findViewById<EditText>(R.id.wg_uc_name).text.toString(),
                    findViewById<EditText>(R.id.wg_uc_address).text.toString(),
                    findViewById<TextView>(R.id.wg_uc_jianjie).text.toString())
            tempEdits[0]=areaID
            tempEdits[1]=categoryId
            // The request is sent only when validationEdit returns true for the five values above.
            if (tempEdits.validationEdit(this)) {
                addYellowApi(findViewById<EditText>(R.id.wg_uc_name).text.toString(),
                        findViewById<TextView>(R.id.wg_uc_jianjie).text.toString(), areaID, categoryId,
                        findViewById<EditText>(R.id.wg_uc_tell).text.toString(),
                        findViewById<EditText>(R.id.wg_uc_address).text.toString(),
                        findViewById<EditText>(R.id.wg_uc_wechat).text.toString(),
                        findViewById<EditText>(R.id.wg_uc_wechaturl).text.toString(),
                        findViewById<EditText>(R.id.wg_uc_weburl).text.toString(), headImgUrl)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Intro text returned through the "data" extra replaces the intro label, but only when the
        // result code is 1.
        if (resultCode == 1 && requestCode == CompanyEditActivity.RE_CODE) {

            findViewById<TextView>(R.id.wg_uc_jianjie).text = data?.getStringExtra("data")
        }

        // No resultCode check is made here; whatever list obtainMultipleResult returns decides
        // whether anything happens.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 结果回调
            val selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.isNotEmpty()) {
                // cutPath is read because the picker was opened with enableCrop(true), so the
                // cropped copy is what gets shown and uploaded.
                var imgPath = selectList[0].cutPath

                ImageLoaderUtil.LoadImage(this, imgPath, findViewById<ImageView>(R.id.wg_uc_logo))
                //上传到文件服务器
                uploadImg(imgPath)
            }
        }

    }

    fun addYellowApi(merchantName: String, merchantIntroduce: String? = null, areaId: String, categoryId: String
                     , phone: String, address: String, wechat: String? = null, wechatUrl: String? = null
                     , netUrl: String? = null, imgurl: String? = null) {
        // The call runs asynchronously; on success only a toast with the server's resp_message
        // appears, and the screen stays open with its fields filled.
        ApiManager.instance.yellowPagersApi.addYellow(merchantName, merchantIntroduce, areaId, categoryId, phone, address, wechat, wechatUrl, netUrl, imgurl).enqueue(object : BaseCall<String>() {

            override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                super.onResponse(call, response)
                // ApiUtil.handleCode decides whether the response body counts as success before
                // the message is shown.
                if (ApiUtil.handleCode(response?.body())) {
                    ToastUtil.showShort(this@UpdateCompanyActivity, response?.body()?.resp_message)
                }
            }


        })

    }

    private fun uploadImg(fileUrl: String) {
        val parts = ArrayList<MultipartBody.Part>();

        // The file is always sent as image/png and named logo.png, whatever format the picked
        // image has.
        val body = RequestBody.create(MediaType.parse("image/png"), File(fileUrl))

        parts.add(MultipartBody.Part.createFormData("file", "logo.png", body))

        ApiManager.instance.userApi.updateFile(parts).enqueue(object : BaseCall<String>() {
            override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                super.onResponse(call, response)
                if (ApiUtil.handleCode(response?.body())){

                    // Each successful upload overwrites the earlier URL, so the upload that
                    // completes last is the one submitted.
                    headImgUrl = response?.body()?.result!!
                }
            }
        })

    }

    override fun initData() {

        // The lists come from the extras put in by launcher, one for the category dropdown and one
        // for the area dropdown.
        catagerPopu = SelectPopu(this, intent.getSerializableExtra(INTENT_CATAGER) as ArrayList<CatagerBean>, null)
        diQuPopu = SelectPopu(this, intent.getSerializableExtra(INTENT_DIQU) as ArrayList<CatagerBean>, null)


        diQuPopu?.setListener(object : SelectPopu.SelectListener {
            // data is the ID kept for submission, while dataString is the label shown to the user,
            // whose colour changes to mark that a choice was made.
            override fun onResult(data: String, dataString: String) {

                areaID = data
                findViewById<TextView>(R.id.wg_select_diqu).text = dataString
                findViewById<TextView>(R.id.wg_select_diqu).setTextColor(resources.getColor(R.color.colorPrimary))
            }

        })

        // Mirrors the area listener, but stores the choice in categoryId, which addYellowApi sends
        // as the category.
        catagerPopu?.setListener(object : SelectPopu.SelectListener {
            override fun onResult(data: String, dataString: String) {
                categoryId = data
                findViewById<TextView>(R.id.wg_select_catager).text = dataString
                findViewById<TextView>(R.id.wg_select_catager).setTextColor(resources.getColor(R.color.colorPrimary))

            }

        })
    }

    /**
     * Nothing is set up here, so this screen makes its network calls straight through ApiManager
     * rather than through a presenter.
     */
    override fun initPresent() {

    }
}
