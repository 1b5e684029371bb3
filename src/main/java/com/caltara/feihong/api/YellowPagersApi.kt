package com.caltara.feihong.api

import com.caltara.feihong.bean.CatagerBean
import com.caltara.feihong.bean.ComPanyBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 描述:  黄页
 */
interface YellowPagersApi {

    /**
     *获取黄页数据
     * condition		    搜索条件
     * areaId			    地区id
     * categoryId			类别id
     * pageNumber			请求页数
     * pageSize			每夜请求条数
     */
    @FormUrlEncoded
    @POST("flyCmsSystem/yellowPages/list")
    fun getDatasList(@Field("condition") condition: String? = null,
                     @Field("areaId") areaId: String? = null,@Field("categoryId") categoryId: String? = null,
                            @Field("pageNumber") pageNumber: String? = null,@Field("pageSize") pageSize: String? = null): Call<Result<PagersDatas<ComPanyBean>>>


    /**
     *获取类别数据
     */
    @POST("flyCmsSystem/yellowPages/category/list")
    fun getYellowCatagerApi(): Call<Result<List<CatagerBean>>>

    /**
     *获取地区数据
     */
    @POST("flyCmsSystem/yellowPages/region/list")
    fun getYellowRegionListApi(): Call<Result<List<CatagerBean>>>


    /**
     * 在黄页平台上传信息
     * merchantName		    商家名称
     * merchantIntroduce	商家简介
     * areaId			    所属地区对应的地区id
     * categoryId			所属类别对应的类别id
     * phone			    商家联系电话
     * address			    商家地址
     * wechat			    微信号
     * wechatUrl			微信二维码图片链接
     * netUrl			    网址 公司网址
     * imgurl			    商家图片链接
     */
     @FormUrlEncoded
    @POST("flyCmsSystem/yellowPages/save")
    fun addYellow(@Field("merchantName") merchantName: String,
                  @Field("merchantIntroduce") merchantIntroduce: String? = null,
                  @Field("areaId") areaId: String,
                  @Field("categoryId") categoryId: String,
                  @Field("phone") phone: String,
                  @Field("address") address: String,
                  @Field("wechat") wechat: String? = null,
                  @Field("wechatUrl") wechatUrl: String? = null,
                  @Field("netUrl") netUrl: String? = null,
                  @Field("imgurl") imgurl: String? = null): Call<Result<String>>



}
