/*
 * Shows the signed-in user's profile for editing: it fills the name, signature and sex fields from
 * the stored UserInfo, and loads the news categories in the background. Those categories feed a
 * tag-picking dialog, and the picks are written back into the in-memory userInfo as a comma-joined
 * string. The dialog can only be built after initData has run and the category request has
 * succeeded; until then, tapping the interests row does nothing. Tapping the avatar opens a
 * single-image gallery with circular cropping, and onActivityResult shows the cropped file.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ruffian.library.widget.RRelativeLayout
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.widget.SimpleMultiStateView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Response

class PersonInfoActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    private var dialog: Dialog? = null
    /**
     * Stays null until the category request succeeds; once set, it becomes the data for the
     * dialog's tag list.
     */
    var newTypeData:List<NewType>?=null
    /**
     * Assigned in initData; the dialog's commit handler overwrites its likeNewsType.
     */
    private lateinit var userInfo:UserInfo
    override fun getContentLayout(): Int = R.layout.activity_person_info

    override fun getSimpleMultiStateView(): SimpleMultiStateView? =null

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.wg_pi_item_love).setOnClickListener {
            // The dialog is built once and reused, so tags checked earlier stay checked when it is
            // reopened. It is built at the first click after the category list has come.
            if (dialog==null && newTypeData!=null){
                showDialog()
            }
            dialog?.show()

        }

        findViewById<RRelativeLayout>(R.id.wg_pi_item_head).setOnClickListener {
            // 188 is the request code handled in onActivityResult
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun initData() {
        // The !! throws if UserModel returns no stored user.
        userInfo=UserModel().get()!!
        findViewById<EditText>(R.id.wg_pi_name).setText(userInfo.nickName)
        findViewById<EditText>(R.id.wg_pi_sign).setText(userInfo.signature)
        // A sex of 1 checks wg_pi_man; any other value, 0 included, checks wg_pi_men.
        findViewById<RadioGroup>(R.id.wg_pi_sex).check(if (userInfo.sex==1)findViewById<RadioButton>(R.id.wg_pi_man).id else findViewById<RadioButton>(R.id.wg_pi_men).id)
        if (!userInfo.likeNewsType.isNullOrEmpty()){
            // The tag count is the number of comma-separated parts, so "2,5,7" counts 3.
            var typeData=userInfo.likeNewsType?.split(",")
            findViewById<TextView>(R.id.wg_pi_love).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.wg_pi_love).text="您已选择"+typeData!!.size+"个标签"

        }

        // The request is asynchronous and finishes after initData returns. If handleCode rejects
        // the body, newTypeData stays null and the dialog is never built.
        ApiManager.instance.newApi.getNewCatagerApi().enqueue(object :BaseCall<List<NewType>>(){
            override fun onResponse(call: Call<Result<List<NewType>>>?, response: Response<Result<List<NewType>>>?) {
                super.onResponse(call, response)
                if (ApiUtil.handleCode(response?.body())){
                    newTypeData=response?.body()?.result?.toMutableList()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ( resultCode==Activity.RESULT_OK){
            when(requestCode){
                PictureConfig.CHOOSE_REQUEST->{
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Cropping is enabled and selection mode is SINGLE, so the first entry's
                    // cutPath is the cropped image.
                    ImageLoaderUtil.LoadImage(this,selectList[0].cutPath,findViewById<CircleImageView>(R.id.wg_pi_img))
                }
            }
        }
    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun initPresent() {

    }
    /**
     * Builds the dialog once and keeps it in the dialog field. The close and commit buttons call
     * hide rather than dismiss, so the same dialog, with its checked tags, is shown again on the
     * next click.
     */
    private fun showDialog(){
        var itemView=View.inflate(this,R.layout.dialog_compelete_user,null)

        dialog=Dialog(this,R.style.Dialog_Tran)
        dialog?.setContentView(itemView)
        itemView.findViewById<ImageView>(R.id.wg_cu_close).setOnClickListener {
            dialog?.hide()
        }
        val tagFlowLayout = itemView.findViewById<TagFlowLayout>(R.id.wg_cu_taglist)

        // Each category becomes one CheckBox inflated from item_tag_check and labelled with the
        // category name.
        tagFlowLayout.adapter =object :TagAdapter<NewType>(newTypeData){
            override fun getView(parent: FlowLayout?, position: Int, newType: NewType?): View {
               var view=View.inflate(this@PersonInfoActivity,R.layout.item_tag_check,null)
                var tv=view as CheckBox
                tv.text=newType?.name
                return tv
            }

        }
        itemView.findViewById<TextView>(R.id.wg_cu_commit).setOnClickListener {
            // Clears likeNewsType so it is rebuilt only from the current selection. Earlier picks
            // are not merged in, and committing with nothing selected leaves it empty.
            userInfo.likeNewsType=""
            // The label is updated from the selection size before the string is built.
            findViewById<TextView>(R.id.wg_pi_love).text="您选了"+tagFlowLayout.selectedList.size+"个标签"
            findViewById<TextView>(R.id.wg_pi_love).setTextColor(resources.getColor(R.color.colorPrimary))
            for (index in tagFlowLayout.selectedList){
                // The first entry is written without a leading comma and later ones are appended
                // after one, so entries 0 and 2 give "0,2".
                if (userInfo.likeNewsType.isNullOrEmpty()){
                    userInfo.likeNewsType="$index"
                }else{
                    userInfo.likeNewsType=userInfo.likeNewsType+","+index
                }

            }
            dialog?.hide()
        }

    }

    /**
     * Dismisses the dialog before super so its window does not outlive the activity.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }

    companion object{
        fun launcher(fromActvity:Activity){
            fromActvity.startActivity(Intent(fromActvity,PersonInfoActivity::class.java))
        }
    }
}
