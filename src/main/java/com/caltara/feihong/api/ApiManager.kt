/*
 * Builds the Retrofit clients that the app uses to reach its backend, through one shared
 * ApiManager held by Inner and reached through instance. with(context) must run first, because it
 * creates the OkHttp builder with logging, ApiInterceptor, a disk cache and 15-second timeouts.
 * addIntercepter and setConverterFactory then change state that build reads. build turns that
 * builder into a new OkHttpClient and Retrofit kept in retrofit, and createRequestClass makes a
 * service from it. Each Api getter calls build(ApiConstant.HOST) and then createRequestClass, so
 * every access yields a fresh client and service.
 */
package com.caltara.feihong.api

import android.content.Context
import android.util.Log
import com.caltara.feihong.api.help.ApiInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 管理类
 */

class ApiManager private constructor() {

    /**
     * The Gson converter is used unless setConverterFactory replaces it, and a replacement only
     * reaches services made after the next build.
     */
    private var factory: Converter.Factory = GsonConverterFactory.create()
    /**
     * Only build sets this, so calling createRequestClass before any build throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    private var isSupportRxJava: Boolean = false
    //okhttp配置
    private lateinit var builder: OkHttpClient.Builder

    /**
     * The instance is created on the first read of Inner.apiManager, because a Kotlin object is
     * initialized lazily and thread-safely.
     */
    private object Inner {
        val apiManager = ApiManager()
    }


    /**
     * Each call replaces builder, so interceptors added through addIntercepter before it are
     * dropped; call with before any getter or build.
     */
    fun with(context: Context): ApiManager {
        initOKhttp(context)
        return this
    }

    /**
     * 初始化okhttp配置
     */
    private fun initOKhttp(context: Context) {
        val loggingInterceptor = HttpLoggingInterceptor {
                Log.i("inter", "retrofit---$it")
        }
        // BASIC level logs request and response lines only, not the bodies with passwords, codes and tokens.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder = OkHttpClient.Builder()
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(ApiInterceptor())
        //设置缓存配置
        val cache = Cache(File(context.cacheDir, "File_Kotlin"), 1433600L)
        builder.cache(cache)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
    }


    fun setConverterFactory(factory: Converter.Factory) :ApiManager{
        this.factory = factory
        return this
    }

    /**
     * 创建API Service
     *
     * @param reqService retrofit service接口
     * @param <T> service类
     * @return 初始化后的retrofit接口实例
     */
    fun <T> createRequestClass(reqService: Class<T>): T {
        return retrofit.create(reqService)
    }

    /**
     * 添加拦截器
     *
     * @param intercept 拦截器
     * @return ApiManager
     */
    fun addIntercepter(intercept: Interceptor): ApiManager {
        builder.addInterceptor(intercept)
        return this
    }

    fun isSupportRxJava(isRx: Boolean): ApiManager {
        this.isSupportRxJava = isRx
        return this
    }

    /**
     * 构建Retrofit，在设置相关配置后必须调用此方法
     *
     * @param Service_host baseUrl
     */
    fun build(Service_host: String): ApiManager {
        val builder = Retrofit.Builder()
        retrofit = builder.client(this.builder.build())
            .addConverterFactory(factory)
            .baseUrl(Service_host).build()
        return this
    }

    companion object {
        val instance: ApiManager
            get() = Inner.apiManager
    }

    /**
     * This rebuilds with HOST on every read, so a base URL passed to an earlier build call is
     * replaced here.
     */
    val userApi :UserApi
        get() {  build(ApiConstant.HOST)
              return  createRequestClass(UserApi::class.java)
        }

    val newApi : NewApi
        get() {  build(ApiConstant.HOST)
            return  createRequestClass(NewApi::class.java)
        }
    val moneyApi : MoneyApi
        get() {  build(ApiConstant.HOST)
            return  createRequestClass(MoneyApi::class.java)
        }

    val lifeApi : LifeApi
        get() {  build(ApiConstant.HOST)
            return  createRequestClass(LifeApi::class.java)
        }

    val tinyVideoApi : TinyVideoApi
        get() {  build(ApiConstant.HOST)
            return  createRequestClass(TinyVideoApi::class.java)
        }

    val yellowPagersApi : YellowPagersApi
        get() {  build(ApiConstant.HOST)
            return  createRequestClass(YellowPagersApi::class.java)
        }
}
