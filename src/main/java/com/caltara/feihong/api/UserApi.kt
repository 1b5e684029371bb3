/*
 * Declares the Retrofit endpoints for the app's user features. These cover SMS codes, login by
 * password or SMS code, WeChat and QQ sign-in, registration, password reset, profile completion,
 * messages, favourites, browse history, latest APK lookup, image upload and feedback. Each method
 * returns an unexecuted Call wrapping Result<T>, so the caller enqueues it, for example with a
 * BaseCall callback, and checks resp_code with ApiUtil.handleCode. Kotlin default arguments are
 * filled in at the call site. A default of "" is therefore sent as an empty field, while a null
 * @Field value is left out of the form by Retrofit.
 */
package com.caltara.feihong.api

import com.caltara.feihong.bean.ApkInfo
import com.caltara.feihong.bean.HistoryBean
import com.caltara.feihong.bean.MsgBean
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Paths are relative, so they resolve against the Retrofit base URL. Paginated endpoints return
 * PagersDatas<T>, but their form keys differ: getCollectDataApi sends its page as "number" with
 * "size", while getHistoryDataApi and getMsgDatasByType send "pageNumber" and "pageSize". For
 * LoginApi, type 1 means password and type 2 means SMS code, and the unused credential goes out as
 * "".
 */
interface UserApi {
    @FormUrlEncoded
    @POST("flyCmsUser/validate/sendSmsCode")
    fun getSmsCode(@Field("areaCode") areaCode: String, @Field("phone") phone: String): Call<Result<String>>

    /**
     * 登录接口
     * type    登陆类型                      1 密码登陆 2验证码登陆
     *  phone      手机号
     * areaCode    区号
     * smsCode     验证码
     * password    密码
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/login")
    fun LoginApi(@Field("phone") phone: String, @Field("areaCode") areaCode: String = "", @Field("smsCode") code: String = "",
                 @Field("password") password: String = "",
                 @Field("type") type: Int): Call<Result<UserInfo>>

    /**
     * 注册接口
     * phone      手机号
     * areaCode   区号
     * smsCode    验证码
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/app/registered")
    fun registerApi(@Field("smsCode") code: String,
                 @Field("phone") phone: String,@Field("areaCode") areaCode: String): Call<Result<UserInfo>>

    /**
     * 忘记密码接口
     * phone      手机号
     * smsCode    验证码
     * newPassword 新密码
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/forgetPassword")
    fun forgetPasswordApi(@Field("phone") phone: String,@Field("smsCode") code: String,
                          @Field("newPassword") newPassword: String): Call<Result<UserInfo>>

    /**
     *    微信登录接口
     * code 微信授权code
     */
    @FormUrlEncoded
    @POST("flyCmsUser/oauth/wechat/wachatOauthRedirect")
    fun weChatLoginApi(@Field("code") code: String): Call<Result<UserInfo>>

    /**
     *    完善个人信息接口
     *   information  		json格式  个人信息 josn字符串
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/perfectInfo")
    fun perfectInfoApi(@Field("information") information: String): Call<Result<UserInfo>>

    /**
     * 退出登录接口
     */
    @POST("flyCmsUser/user/logout")
    fun logout(): Call<Result<String>>


    /**
     * 请求服务端QQ用户是否已经注册
     * openid      QQ唯一标识
     * accessToken QQ AccessToken
     */
    @FormUrlEncoded
    @POST("flyCmsUser/oauth/qq/app/isRegistered")
    fun isQQRegister(@Field("openid") openid: String,
                     @Field("accessToken") accessToken: String): Call<Result<UserInfo>>


    /**
     * qq登录
     * userInfo      QQ用户信息
     * openid        QQ唯一标识
     */
    @FormUrlEncoded
    @POST("flyCmsUser/oauth/qq/app/registered")
    fun qqLoginApi(@Field("userInfo") userInfo: String,
                   @Field("openid") openid: String): Call<Result<UserInfo>>

    /**
     * 信息阅读消息已读接口
     * messageType  信息类型  1 系统消息  2 活动消息  默认   传1
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/message/updateStatus")
    fun messageReadApi(@Field("messageType") messageType: Int = 1): Call<Result<String>>

    /**
     * 按类型获取消息列表
     * messageType   消息类型  1 系统消息  2 活动消息
     */
    @FormUrlEncoded
    @POST(" flyCmsUser/user/message/findByMessageType")
    fun getMsgDatasByType(@Field("messageType") messageType: Int,
                          @Field("pageNumber") pageNumber: String? = null,
                          @Field("pageSize") pageSize: String? = null): Call<Result<PagersDatas<MsgBean>>>

    /**
     * 用来判断是否有消息
     * 无参数
     */
    @POST("flyCmsUser/user/message/isNotReady")
    fun isNewMessageApi(): Call<Result<List<Int>>>







    //收藏数据

    /**
     *   添加收藏
     *  articleId  文章id
     *  type  类型   1文章类型   2 视频类型
     */
    @FormUrlEncoded
    @POST("flyCmsNews/collect/addCollect")
    fun addCollect(@Field("articleId") articleId: Int,@Field("type") type: Int = 1): Call<Result<String>>

    /**
     *   取消收藏
     *  articleId  文章Id
     *  type  类型   1文章类型   2 视频类型
     */
    @FormUrlEncoded
    @POST("flyCmsNews/collect/removeCollect")
    fun removeCollect(@Field("articleId") articleId: Int,@Field("type") type: Int = 1): Call<Result<String>>


    /**
     *   收藏列表
     *  pageNumber   页数
     *  size  每页个数
     *
     *   数据返回分页  PagersDatas<T>
     */
    @FormUrlEncoded
    @POST("flyCmsNews/collect/getCollectRecords")
    fun getCollectDataApi(@Field("number") pageNumber: String? = "",
                          @Field("size") size: Int = 15,@Field("type") type: Int = 1)
    : Call<Result<PagersDatas<NewBean>>>




    //历史数据
    /**
     *   浏览记录
     *  pageNumber   页数
     *  pageSize  每页个数
     *
     *   数据返回分页  PagersDatas<T>
     */
    @FormUrlEncoded
    @POST("flyCmsUser/user/getBrowseRecords")
    fun getHistoryDataApi(@Field("pageNumber") pageNumber: String? = "",
                          @Field("pageSize") pageSize: Int = 15)
            : Call<Result<PagersDatas<HistoryBean>>>

    /**
     * This call takes no parameters, so it sends an empty POST. It returns the latest APK's
     * details as ApkInfo inside Result.
     */
    @POST("flyCmsSystem/version/getLatestVersionOfAPK")
    fun getVersionApk(): Call<Result<ApkInfo>>


    /**
     *   文件上传
     * MultipartBody.Part  文件内容
     *  文件返回路径
     */
    @Multipart
    @POST("flyCmsUser/setting/uploadImg")
    fun updateFile(@Part file: List<MultipartBody.Part>?): Call<Result<String>>


    /**
     *   意见反馈
     * content     意见内容
     * imgUrl     文件地址   多个时逗号隔开
     */
    @FormUrlEncoded
    @POST("flyCmsUser/setting/feedback")
    fun suggestContent(@Field("content") content: String,
                       @Field("imgUrl") imgUrl: String? = null): Call<Result<String>>

}
