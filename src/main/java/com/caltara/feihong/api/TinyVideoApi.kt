/*
 * Declares the short video calls: paged lists of all videos (10 per page) and of one user's videos
 * (12 per page), likes, deletion, edits of title and description, and the upload. Only updateFile
 * is multipart, and it takes one prepared MultipartBody.Part, so the caller supplies its form
 * field name and file body.
 */
package com.caltara.feihong.api

import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.TinyVideo
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface TinyVideoApi {
    //获取视频列表
    @FormUrlEncoded
    @POST("flyCmsNews/video/list")
    fun videoListApi(
        @Field("number") number: Int = 0,
        @Field("size") size: Int = 10
    ): Call<Result<PagersDatas<TinyVideo>>>

    @FormUrlEncoded
    @POST("flyCmsNews/video/readAndDigg")
    fun videoDigg(
        @Field("id") id: Int,
        @Field("digg") digg: Int
    ): Call<Result<String>>


    //获取用户对应视频列表
    @FormUrlEncoded
    @POST("flyCmsNews/video/query")
    fun videoListByUserId(
        @Field("queryUserId") queryUserId: Int = 0,
        @Field("number") number: Int = 0,
        @Field("size") size: Int = 12
    ): Call<Result<PagersDatas<TinyVideo>>>

    //删除个人视频
    @FormUrlEncoded
    @POST("flyCmsNews/video/delete")
    fun deleteVideoById(@Field("id") id: Int): Call<Result<String>>

    /**
     * id defaults to 0 and description to an empty string, and both are still sent as fields when
     * left at their defaults.
     */
    @FormUrlEncoded
    @POST("flyCmsNews/video/update")
    fun updateVideo(
        @Field("id") id: Int = 0,
        @Field("title") title: String,
        @Field("description") description: String = ""
    ): Call<Result<TinyVideo>>

    /**
     * 上传视频文件
     */
    @Multipart
    @POST("flyCmsNews/video/release")
    fun updateFile(@Part file : MultipartBody.Part): Call<Result<TinyVideo>>
}
