/*
 * Binds a mixed feed of NewBean items, picking one of seven row layouts by item type and filling
 * in titles, formatted times, view counts and images. Close icons are registered as child clicks
 * for the host's listener. Video rows set up a JzvdStd player with a looping stream routed through
 * the app proxy. Tiny-video rows hold a nested horizontal list whose taps open TinyDescActivity
 * through the Activity kept in `from`.
 */
package com.caltara.feihong.ui.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.NewBean.Companion.TYPE_ADVERT_MULITEIMG
import com.caltara.feihong.bean.NewBean.Companion.TYPE_ADVERT_ONE
import com.caltara.feihong.bean.NewBean.Companion.TYPE_DOC_MULITEIMG
import com.caltara.feihong.bean.NewBean.Companion.TYPE_DOC_ONEIMG
import com.caltara.feihong.bean.NewBean.Companion.TYPE_REFRESH
import com.caltara.feihong.bean.NewBean.Companion.TYPE_TINY_VIDEO
import com.caltara.feihong.bean.NewBean.Companion.TYPE_VIDEO
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.tinyvideo.TinyDescActivity
import com.caltara.feihong.utils.DateUtils
import com.caltara.feihong.utils.ImageLoaderUtil

class NewsDetailAdapter(var from : Activity, data: MutableList<NewBean>?) : BaseMultiItemQuickAdapter<NewBean, BaseViewHolder>(data) {

    /**
     * Each type constant is paired with its layout here, and convert branches on the same
     * constants, so a new row type needs both an entry here and a branch in convert.
     */
    init {
        addItemType(TYPE_DOC_ONEIMG, R.layout.item_detail_doc)
        addItemType(TYPE_DOC_MULITEIMG, R.layout.item_detail_doc_slideimg)
        addItemType(TYPE_ADVERT_ONE, R.layout.item_detail_advert)
        addItemType(TYPE_ADVERT_MULITEIMG, R.layout.item_detail_advert_slideimg)
        addItemType(TYPE_VIDEO, R.layout.item_detail_phvideo)
        addItemType(TYPE_TINY_VIDEO, R.layout.layout_video_cy)
        addItemType(TYPE_REFRESH, R.layout.item_refresh)
    }

    /**
     * The base adapter calls this for each bound row, and helper.itemViewType picks the branch.
     * For doc and video rows, createTime!! throws when createTime is null.
     */
    override fun convert(helper: BaseViewHolder?, item: NewBean?) {
        when(helper?.itemViewType){
            TYPE_DOC_ONEIMG->{
                helper.setText(R.id.tv_title, "${item?.title}")
                    .setText(R.id.tv_time, DateUtils.convertTimeToFormat(item?.createTime!!))
                    .setText(R.id.tv_commnetsize,"${item.countView}")
                    .addOnClickListener(R.id.iv_close)

                // imgurl is a comma-separated list, and only its first entry is shown here.
                // Splitting a non-null string always yields at least one element, so "a.jpg,b.jpg"
                // loads a.jpg and get(0) always exists.
                item.imgurl?.split(",")?.apply {
                        ImageLoaderUtil.LoadImage(mContext,get(0),helper.getView(R.id.iv_logo))
                }
            }
            TYPE_DOC_MULITEIMG->{
                helper.setText(R.id.tv_title,item?.title)
                helper.setText(R.id.tv_time,DateUtils.convertTimeToFormat(item?.createTime!!))
                    .setText(R.id.tv_commnetsize,"${item.countView}")
                    .addOnClickListener(R.id.iv_close)
                    // This needs at least three entries. With "a,b", get(2) throws
                    // IndexOutOfBoundsException after the first two images have started loading.
                    item.imgurl?.split(",")?.apply {
                        ImageLoaderUtil.LoadImage(mContext,get(0),helper.getView(R.id.iv_1))
                        ImageLoaderUtil.LoadImage(mContext,get(1),helper.getView(R.id.iv_2))
                        ImageLoaderUtil.LoadImage(mContext,get(2),helper.getView(R.id.iv_3))
                    }
            }
            TYPE_ADVERT_ONE->{
                // The bare item!! throws when item is null and smart-casts item to non-null for
                // the lines below.
                item!!
                helper.setText(R.id.tv_title,item.title).addOnClickListener(R.id.iv_close)
                item.imgurl?.split(",")?.apply {
                    ImageLoaderUtil.LoadImage(mContext,get(0),helper.getView(R.id.iv_logo))
                }
            }
            TYPE_ADVERT_MULITEIMG->{
                item!!
                helper!!.setText(R.id.tv_title,item.title).addOnClickListener(R.id.iv_close)
                item.imgurl?.split(",")?.apply {
                    ImageLoaderUtil.LoadImage(mContext, get(0),helper.getView(R.id.iv_1))
                    ImageLoaderUtil.LoadImage(mContext, get(1),helper.getView(R.id.iv_2))
                    ImageLoaderUtil.LoadImage(mContext, get(2),helper.getView(R.id.iv_3))
                }
            }
            // Refresh rows show only what item_refresh contains, so nothing is bound.
            TYPE_REFRESH->{
            }
            TYPE_VIDEO->{
                helper!!.setText(R.id.wg_video_title,item?.title)
                helper.setText(R.id.tv_time,DateUtils.convertTimeToFormat(item?.createTime!!))
                helper.setText(R.id.tv_commnetsize,"${item.countView}")
                // The title is registered as a child click too, so tapping it reaches the same
                // item-child listener as the close icon.
                helper.addOnClickListener(R.id.iv_close).addOnClickListener(R.id.wg_video_title)
                var jzvdStd = helper.getView<JzvdStd>(R.id.wg_play)
                // The stream comes from the first entry of url, routed through the app proxy, and
                // the thumbnail from the first entry of imgurl, or none when imgurl is null.
                (item?.imgurl ?: "").apply {
                    split(",").apply {
                        jzvdStd.setUp(
                            JZDataSource(
                                LinkedHashMap<String?, String?>().apply {
                                    // The map has only one entry, so currentUrlIndex 0 below
                                    // always selects this first url entry.
                                    put("高清",WhscApp.getProxy(mContext).getProxyUrl(item.url.split(",")[0]))
                                }
                                , ""
                            )
                                .apply {
                                    // 循环播放
                                    looping = true
                                    // 默认播放线路
                                    currentUrlIndex = 0
                                    headerMap["key"] = "value"
                                }
                            , Jzvd.SCREEN_WINDOW_NORMAL)
                        // When imgurl is null, the empty string splits into one empty entry, and
                        // that entry is what the loader receives.
                        ImageLoaderUtil.LoadImage(
                            mContext, get(0),
                            jzvdStd.thumbImageView
                        )
                    }
                }
            }
            TYPE_TINY_VIDEO->{
                // videolist!! throws when videolist is missing. A new layout manager and adapter
                // are created on every bind of this row.
                initTinyRecycle(helper!!.getView(R.id.wg_item_recycleview),item?.videolist!!)
            }

        }

    }

    /**
     * Each nested row shows a thumbnail and a title. Inside NewsDetailAdapter this nested class is
     * what the name TinyAdapter refers to, not the top-level TinyAdapter.
     */
    private class TinyAdapter(data: MutableList<TinyVideo>?) :
        BaseQuickAdapter<TinyVideo, BaseViewHolder>(R.layout.item_tiny_video, data) {
        override fun convert(helper: BaseViewHolder?, item: TinyVideo?) {
            ImageLoaderUtil.LoadImage(
                mContext,
                item?.imgurl,
                helper?.getView(R.id.wg_tiny_thumb)
                )
            helper?.setText(R.id.tv_title,item?.title)
        }
    }

    /**
     * Sets up the horizontal strip and wires its item taps to open the detail screen.
     */
    private fun initTinyRecycle(recycleView: RecyclerView, data: ArrayList<TinyVideo>) {
        recycleView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // toMutableList makes a separate list for the adapter, while the click handler below keeps
        // reading the original data.
        var tinyAdapter = TinyAdapter(data.toMutableList())
        recycleView.adapter = tinyAdapter
        tinyAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var videos = ArrayList<TinyVideo>().apply {
                    // The handler copies the tapped video and every video after it. Tapping
                    // position 2 of 5 sends items 2, 3 and 4, so the detail screen starts at the
                    // tapped video.
                    for (i in position until data.size){
                       this.add(data[i])
                    }
                }
                TinyDescActivity.launcher(from,videos)
            }
        }
    }

}
