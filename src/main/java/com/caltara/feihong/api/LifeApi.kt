/*
 * Declares the two POST calls of the life page, home banners as one Banner and the life service
 * list as a List of LiftBean, and neither sends parameters.
 */
package com.caltara.feihong.api

import com.caltara.feihong.bean.Banner
import com.caltara.feihong.bean.LiftBean
import com.caltara.feihong.bean.Result
import retrofit2.Call
import retrofit2.http.POST

interface LifeApi {
    //轮播图
    @POST("flyCmsSystem/banner/appHomeBanners")
    fun getBanners(): Call<Result<Banner>>

    //生活服务列表
    @POST("flyCmsThreeAPI/lifeService/list")
    fun getLifeDataApi(): Call<Result<List<LiftBean>>>
}
