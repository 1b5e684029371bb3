/*
 * Lets the user edit nickname, signature, sex, avatar and liked news categories, then sends them
 * to the server. initData loads the stored UserInfo from UserModel and the category list, from
 * NewModel or else from the network. The click handlers in bindView change userInfo, mSex and the
 * isUICheck flags in newTypeData, and the submit button builds the request from them. A picked
 * avatar goes through PictureSelector's crop screen to onActivityResult, which shows it and
 * uploads it, storing the returned URL in userInfo. A successful submit saves the result locally,
 * may open MainActivity and posts the result on EventBus.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ruffian.library.widget.RTextView
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.NewModel
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_complete_user.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Response

import java.io.File

/**
 * 完成用户资料
 */

class CompleteUserActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {


    /**
     * The STATUS_TIAOGUO extra controls whether the skip button is visible and whether
     * MainActivity opens after a skip or a save. Every read of the extra defaults to true if it is
     * missing.
     */
    companion object {
        val STATUS_TIAOGUO = "status"
        fun launcher(fromActvity: Activity,isShowPass:Boolean) {
            val intent = Intent(fromActvity, CompleteUserActivity::class.java)
            intent.putExtra(STATUS_TIAOGUO, isShowPass)
            fromActvity.startActivity(intent)
        }
    }


    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_complete_user
    }

    /**
     * Returning null gives this screen no multi-state view.
     */
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    /**
     * The dialog is built lazily in showDialog. newTypeData holds the categories and their check
     * flags, and userInfo is the object that is edited and submitted.
     */
    private var dialog: Dialog? = null
    var newTypeData: MutableList<NewType>? = null
    var userInfo: UserInfo? = null

    /**
     * The value is 1 for wg_cu_rb_man and 2 for wg_cu_rb_men, the same mapping initData uses when
     * it reads the stored sex back.
     */
    private var mSex :Int= 1
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.wg_cu_pass).setOnClickListener {

            // This starts MainActivity but does not finish this activity.
            if(this@CompleteUserActivity.intent.getBooleanExtra(STATUS_TIAOGUO,true)) {
                startActivity(Intent(this@CompleteUserActivity, MainActivity::class.java))
            }
        }
        findViewById<ImageView>(R.id.wg_cuser_back).setOnClickListener {
            finish()
        }

        findViewById<RadioGroup>(R.id.wg_cu_sex).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.wg_cu_rb_man->{
                    mSex = 1
                }
                R.id.wg_cu_rb_men->{
                    mSex = 2
                }
            }
        }



        // Opens a single-image gallery with a camera option and a circular crop. The chosen file
        // comes back in onActivityResult under CHOOSE_REQUEST.
        findViewById<CircleImageView>(R.id.wg_head).setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
        }

        // If the categories have not loaded yet and no dialog exists, the else branch calls show
        // on null, so the tap does nothing.
        findViewById<TextView>(R.id.wg_cu_love)
            .setOnClickListener {

               // The dialog is built once the categories are there and then reused, so the tag
               // check state lives on in newTypeData between openings.
               if(dialog == null && newTypeData != null){
                   showDialog()
               }else{
                   dialog?.show()
               }

            }

        findViewById<RTextView>(R.id.wg_cu_sure)
            .setOnClickListener {

                // The shown code calls hideLoadDialog only in perfectApiView, which runs after a
                // response accepted by ApiUtil.handleCode.
                loadingDialog("完善资料...")

                userInfo?.nickName = wg_cu_name.text.toString()
                userInfo?.signature= wg_cu_sign.text.toString()
                userInfo?.sex = mSex

                // Rebuilt on every submit from the checked tags, in list order, once the tag dialog
                // (which pre-checks the stored tags) has been opened; until then the stored value
                // is kept. If ids 3 and 7 are checked, this gives "3,7"; if none are checked, it
                // stays "".
                if (dialog != null) userInfo?.likeNewsType = ""
                for (newType in newTypeData.orEmpty()){
                    if(newType.isUICheck){

                        if(userInfo?.likeNewsType.isNullOrEmpty()){
                            userInfo?.likeNewsType="${newType.id}"
                        }else{
                            userInfo?.likeNewsType="${userInfo?.likeNewsType},${newType.id}"
                        }
                    }
                }

                // The avatar URL is included only if uploadImg's response arrived before this tap.
                // Otherwise the stored headImgUrl is sent.
                perfectInfoApi(ApiUtil.getJsonDataRequest(userInfo))

            }
    }

    /**
     * Only a RESULT_OK result with CHOOSE_REQUEST is handled. In single mode the first item is the
     * picked image, and its cutPath is the cropped file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                    // show the cropped image as the avatar
                    Glide.with(this)
                        .asBitmap()
                        .load(selectList[0].cutPath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                findViewById<CircleImageView>(R.id.wg_head).setImageBitmap(resource)
                            }
                        })

                    // The upload runs at the same time as the Glide display. Neither waits for the
                    // other.
                    uploadImg(selectList[0].cutPath)
                }


            }
        }

    }
    /**
     * Sends the serialised user JSON. perfectApiView runs only when ApiUtil.handleCode accepts the
     * response body.
     */
    private fun perfectInfoApi(info:String){
        ApiManager.instance.userApi
            .perfectInfoApi(info)
            .enqueue(object : BaseCall<UserInfo>(){
                override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                    super.onResponse(call, response)
                    if(ApiUtil.handleCode(response?.body())){
                    perfectApiView(response?.body()?.result)
                    }
                }
            })

    }




    /**
     * Copies the token from the local userInfo onto the returned object before saving it, so the
     * saved user keeps the current token whatever the server puts in that field. Either `!!`
     * throws if the token or the result is null.
     */
    private fun perfectApiView(result: UserInfo?) {
        result?.token =this@CompleteUserActivity.userInfo?.token!!
        val model = UserModel()
        model.save(result!!)
        if(this@CompleteUserActivity.intent.getBooleanExtra(STATUS_TIAOGUO,true)) {
            startActivity(Intent(this@CompleteUserActivity, MainActivity::class.java))
        }
        hideLoadDialog()
        toast("修改成功")
        // Posts the saved UserInfo so that EventBus subscribers can refresh their user data.
        EventBus.getDefault().post(result)
    }

    /**
     * Sends the file as one multipart part named "file", with file name head.png and type
     * image/png, whatever the file's real format is. The returned URL is stored only in memory
     * until the next submit.
     */
    private fun uploadImg(fileUrl: String) {


        val params = ArrayList<MultipartBody.Part>()
        val file = File(fileUrl)
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
        val body = MultipartBody.Part.createFormData("file", "head.png", requestFile)


        params.add(body)

        ApiManager.instance
            .userApi
            .updateFile(params)
            .enqueue(object :BaseCall<String>(){
                override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                    super.onResponse(call, response)
                    if(ApiUtil.handleCode(response?.body())){
                        // Another `!!` throws if a response that handleCode accepted has a null
                        // result.
                        userInfo?.let { it.headImgUrl = response?.body()?.result!! }
                    }
                }
            })

    }

    /**
     * Fills the form from the stored user and starts loading categories for the tag dialog.
     */
    override fun initData() {
         userInfo = UserModel().get()
        val isShow = this@CompleteUserActivity.intent.getBooleanExtra(STATUS_TIAOGUO,true)

        this@CompleteUserActivity.wg_cu_pass.visibility = if(isShow) View.VISIBLE else View.GONE

        Glide.with(this)
            .asBitmap()
            .load(userInfo?.headImgUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<CircleImageView>(R.id.wg_head).setImageBitmap(resource)
                }
            })

        wg_cu_name.setText(userInfo?.nickName)




        wg_cu_sign.setText(userInfo?.signature)

        // Any stored sex other than 1, including null, selects wg_cu_rb_men.
        wg_cu_sex.check(if(userInfo?.sex == 1) wg_cu_rb_man.id else wg_cu_rb_men.id)

        // When the user already has liked tags, the tag button is shown as "修改标签" in the primary
        // color.
        if( !userInfo?.likeNewsType.isNullOrEmpty()){
            wg_reply_txt_3.setTextColor(resources.getColor(R.color.colorPrimary))
            wg_reply_txt_3.text = "修改标签"
        }

         // The category list is fetched from the network only when NewModel returns null, and the
         // fetched list is not saved here. An empty stored list is not null, so no fetch happens
         // and the dialog shows no tags.
         newTypeData = NewModel().get()?.toMutableList()
        if(newTypeData == null){
            ApiManager.instance.newApi.getNewCatagerApi()
                .enqueue(object : BaseCall<List<NewType>>(){
                    override fun onResponse(
                        call: Call<Result<List<NewType>>>?,
                        response: Response<Result<List<NewType>>>?
                    ) {
                        super.onResponse(call, response)
                            if(ApiUtil.handleCode(response?.body())){
                         newTypeData = response?.body()?.result?.toMutableList()
                            }

                    }
                })
        }

    }


    /**
     * Called only when newTypeData is non-null. It marks the stored liked ids as checked, binds
     * the categories to the tag layout and shows the dialog.
     */
    private fun showDialog(){

        val view = View.inflate(this, R.layout.dialog_compelete_user, null)
        dialog = Dialog(this, R.style.Dialog_Tran)
        dialog?.setContentView(view)

        // hide keeps the dialog for reuse. onDestroy dismisses it.
        view.findViewById<ImageView>(R.id.wg_cu_close).setOnClickListener { dialog?.hide() }

        val tagFlowLayout = view.findViewById<TagFlowLayout>(R.id.wg_cu_taglist)

        // A stored value such as "3,7" splits into ["3","7"]. These strings are compared with each
        // category's id.toString().
        val likeTag = userInfo?.likeNewsType?.split(",")

        // pre-check the tags the user already likes
        if(!likeTag.isNullOrEmpty()) {
            newTypeData!!.forEach { newType ->

                likeTag.forEach { id ->
                   if (newType.id.toString() == id){
                       newType.isUICheck= true
                       return@forEach
                   }
                }

            }
        }

        // Each tag is a CheckBox built from its category's isUICheck flag and name. A null item
        // makes `!!` throw.
        val mAdapter = object : TagAdapter<NewType>(newTypeData) {
            override fun getView(parent: FlowLayout?, position: Int, newType: NewType?): View {

                val view = View.inflate(this@CompleteUserActivity, R.layout.item_tag_check, null)
                val tv = view as CheckBox

               tv.isChecked = newType?.isUICheck!!
               tv.text = newType?.name
                return tv
            }
        }

        tagFlowLayout.adapter = mAdapter
        tagFlowLayout.setOnTagClickListener(object:TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Flips the tapped category's flag, then redraws every tag so the CheckBox matches
                // the flag.
                newTypeData!![position].isUICheck = !newTypeData!![position].isUICheck

                mAdapter.notifyDataChanged()
                return true
            }
        })
        // Confirming only relabels the button and hides the dialog. The checked ids are read from
        // newTypeData when the form is submitted.
        view.findViewById<TextView>(R.id.wg_cu_sure).setOnClickListener {

               wg_reply_txt_3.text = "修改标签"
            wg_reply_txt_3.setTextColor(resources.getColor(R.color.colorPrimary))
            dialog?.hide()
        }

        dialog?.show()
    }

    /**
     * The dialog is dismissed before the activity is torn down so its window does not outlive the
     * activity.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }
}
