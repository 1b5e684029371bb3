/*
 * Declares the news calls, plus the reading reward under flyCmsUser. They cover categories, hot
 * news titles, paged article lists, comments and their replies, comment likes and keyword search.
 * Paged calls share one pattern: number is the page index starting at 0, size or nsize is the page
 * length with a default of 15, and the reply is a PagersDatas inside Result. Only the category
 * call is a GET. getHotNews posts with no fields, and every other call is a form-encoded POST.
 */
package com.caltara.feihong.api

import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.DiggBean
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface NewApi {

    //文章栏目
    @GET("flyCmsNews/articleCategory/query")
    fun getNewCatagerApi(): Call<Result<List<NewType>>>

    //热点新闻文章列表
    @POST("flyCmsNews/article/getHotNews")
    fun getHotNews(): Call<Result<List<String>>>

    //文章列表
    @FormUrlEncoded
    @POST("flyCmsNews/article/getNews")
    fun getNewDatasByTypeApi(
        @Field("number") number: Int = 0,
        @Field("type") type: Int,
        @Field("nsize") nsize: Int = 15,
        @Field("asize") asize: Int = 1,
        @Field("vsize") vsize: Int = 5,
        @Field("equipment") equipment: String = "phone",
        @Field("time") time: Long = 0,
        @Field("totalElement") totalElement: Int = 0
    ): Call<Result<PagersDatas<NewBean>>>


    //文章收益
    @FormUrlEncoded
    @POST("flyCmsUser/task/readArticleReward")
    fun readArticleReward(@Field("mediaId") mediaId: Int = 0):Call<Result<Int>>




    //发布评论
    @FormUrlEncoded
    @POST("flyCmsNews/comment/release")
    fun sendComment(
        @Field("articleId") articleId: Int,
        @Field("typeId") typeId: Int,
        @Field("fatherId") fatherId: Int = 0,
        @Field("replyId") replyId: Int,
        @Field("content") content: String
    ): Call<Result<CommentBean>>

    //评论列表
    @FormUrlEncoded
    @POST("flyCmsNews/comment/list")
    fun articleComment(
        @Field("id") id: Int,
        @Field("typeId") typeId: Int,
        @Field("number") number: Int = 0,
        @Field("size") size: Int = 15
    ): Call<Result<PagersDatas<CommentBean>>>

    //评论回复列表
    @FormUrlEncoded
    @POST("flyCmsNews/comment/query")
    fun CommentListByreplayId(
        @Field("articleId") articleId: Int,
        @Field("id") id: Int,
        @Field("typeId") typeId: Int = 1,
        @Field("number") number: Int = 0,
        @Field("size") size: Int = 15
    ): Call<Result<PagersDatas<CommentBean>>>

    //评论点赞
    @FormUrlEncoded
    @POST("flyCmsNews/comment/digg")
    fun digg(
        @Field("id") id: Int,
        @Field("articleId") articleId: Int,
        @Field("type") type: Int = 1
    ): Call<Result<DiggBean>>

    //搜索查询新闻文章
    @FormUrlEncoded
    @POST("flyCmsNews/article/getNewsByKeyword")
    fun searchNewsApi(
        @Field("keyword") keyword: String,
        @Field("number") number: Int = 0,
        @Field("size") size: Int = 15
    ): Call<Result<PagersDatas<NewBean>>>




}
