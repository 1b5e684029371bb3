/*
 * Fills each discussion row from a CommentBean: its content, author, like count, time and avatar,
 * a like checkbox, and up to three reply rows beneath it. Toggling the checkbox writes isDigg and
 * countDigg back into the item. Checking it also sends a like request through updateDigg. Clicks
 * on the comment text, the reply rows and the view-all link are registered as child clicks, so the
 * adapter's owner handles them. The avatars of the comment and its replies all load through
 * setImg, which uses the adapter's context.
 */
package com.caltara.feihong.ui.adapter

import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.DiggBean
import com.caltara.feihong.utils.DateUtils
import com.caltara.feihong.utils.stampToCount

import de.hdodenhof.circleimageview.CircleImageView

class DiscAdapter(data: MutableList<CommentBean>?) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_discuss, data) {

    override fun convert(helper: BaseViewHolder?, item: CommentBean?) {

        helper?.setText(R.id.wg_disc_txt,item?.content)
        helper?.setText(R.id.wg_disc_name,item?.userName)
        // countDigg and createTime are unwrapped with !!, so both must be non-null for every bound
        // item.
        helper?.setText(R.id.wg_disc_zannum,stampToCount(item!!.countDigg!!))
        helper?.setText(R.id.wg_disc_time, DateUtils.convertTimeToFormat(item!!.createTime!!))
        helper?.addOnClickListener(R.id.wg_disc_txt)
        helper?.addOnClickListener(R.id.wg_disc_txt)?.addOnClickListener(R.id.wg_check_all)

        // A null or empty URL becomes an empty string, which setImg then skips without starting a
        // load.
        val imgUrl = if(!item?.headImgUrl.isNullOrEmpty()){
            item?.headImgUrl
        }else{
            ""
        }
        setImg(imgUrl!!,helper?.getView(R.id.wg_disc_img))

        // The row view may be recycled from another item; removing the old listener first keeps
        // setChecked from firing it and changing that other item's like state.
        helper?.getView<CheckBox>(R.id.wg_disc_zan)?.setOnCheckedChangeListener(null)
        helper?.setChecked(R.id.wg_disc_zan, item != null && item.isDigg==1)
        helper?.getView<CheckBox>(R.id.wg_disc_zan)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, isCheck: Boolean) {
                // Kept on the item, so a row bound again shows the state the user left.
                item?.isDigg = if (isCheck) 1 else 0
                // Only checking sends a request; unchecking just lowers the local count, e.g. 5
                // becomes 6 on check and back to 5 on uncheck.
                if(isCheck){
                    item?.countDigg = item?.countDigg!! +1
                    updateDigg(item)
                }else{
                    item?.countDigg = item?.countDigg!! -1
                }
                helper?.setText(R.id.wg_disc_zannum,  "" + item!!.countDigg)
            }
        })

        //评论的内容
        val size = item?.secondaryComments?.content?.size?:0

        // The whole reply block is hidden when there are no replies; a reused row hides the reply
        // rows and the view-all link that this comment does not fill.
        helper?.setVisible(R.id.wg_con_item, size!=0)
        for (id in intArrayOf(R.id.wg_con_item_1, R.id.wg_con_item_2, R.id.wg_con_item_3, R.id.wg_check_all))
            helper?.getView<View>(id)?.visibility = View.GONE

        // Only indexes 0 to 2 have a branch, so with size 5 rows one to three are filled and the
        // other replies are not shown in this row.
        for (i in 0 until size){
            when(i){
                0 ->{
                    val firstComent = item!!.secondaryComments!!.content!![0]
                    helper?.let {
                        helper.setVisible(R.id.wg_con_item,true)
                        helper?.setText(R.id.wg_reply_name1,firstComent.userName)
                        helper.setVisible(R.id.wg_con_item_1,true)
                        // A non-zero replyId gets a grey "@replyName:" prefix as an HTML font tag,
                        // which Html.fromHtml renders as colour; zero shows the content alone.
                        val text = if(firstComent.replyId==0){
                            "" + firstComent.content
                        }else{
                            "<font color=#afafaf>@"+firstComent.replyName + ":</font>" + firstComent.content
                        }
                        helper.setText(R.id.wg_reply_txt_1,Html.fromHtml(text))
                        setImg(firstComent.headImgUrl, helper!!.getView<View>(R.id.wg_reply_img1) as ImageView?)
                        helper?.addOnClickListener(R.id.wg_con_item_1)
                    }
                }
                1 ->{
                    val secondComent = item!!.secondaryComments!!.content!![1]
                    helper?.apply {
                        helper.setText(R.id.wg_reply_name2,secondComent.userName)
                        helper.setVisible(R.id.wg_con_item_2,true)
                        val text = if(secondComent.replyId==0){
                            "" + secondComent.content
                        }else{
                            "<font color=#afafaf>@"+secondComent.replyName + ":</font>" + secondComent.content
                        }
                        helper.setText(R.id.wg_reply_txt_2,Html.fromHtml(text))
                        setImg(secondComent.headImgUrl, helper!!.getView<View>(R.id.wg_reply_img2) as CircleImageView)
                        helper?.addOnClickListener(R.id.wg_con_item_2)
                    }
                }
                2 ->{
                    val threeComent = item!!.secondaryComments!!.content!![2]
                    helper?.apply {
                        helper.setVisible(R.id.wg_con_item_3,true)
                        val text = if(threeComent.replyId==0){
                            "" + threeComent.content
                        }else{
                            "<font color=#afafaf>@"+threeComent.replyName + ":</font>" + threeComent.content
                        }
                        helper.setText(R.id.wg_reply_txt_3,Html.fromHtml(text))
                        helper.setText(R.id.wg_reply_name3, threeComent.userName)
                        setImg(threeComent.headImgUrl, helper!!.getView<View>(R.id.wg_reply_img3) as CircleImageView)
                        helper?.addOnClickListener(R.id.wg_con_item_3)

                        // This is checked only when a third reply exists; the link shows when the
                        // total exceeds the three rows, e.g. totalElements 7 shows the link with 7
                        // in its text.
                        if(item.secondaryComments!!.totalElements>3){
                            helper?.setVisible(R.id.wg_check_all,true)
                            helper?.addOnClickListener(R.id.wg_check_all)
                            helper?.setText(R.id.wg_check_all,"查看全部"+item.secondaryComments!!.totalElements+"条回复")
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends digg(id, articleId, 1) asynchronously; the anonymous BaseCall adds no overrides, so
     * the response goes only through BaseCall's own handling.
     */
    fun updateDigg(item: CommentBean?){
        ApiManager.instance.newApi
                .digg(item!!.id!!, item!!.articleId, 1)
                .enqueue(object : BaseCall<DiggBean>() {

                })
    }

    /**
     * Loads url into img with Glide using the adapter's mContext; null or empty URLs start no
     * load, and img must be non-null when a URL is given.
     */
    fun setImg(url: String?, img: ImageView?){
        if(!url.isNullOrEmpty()){
            Glide.with(mContext).load(url).into(img!!)
        }
    }
}
