/*
 * Adds the stored user's token as a "token" header to each request. On HTTP 401 it reads the body
 * and opens the login screen for session-expiry codes, then returns the response unchanged.
 */
package com.caltara.feihong.api.help

import com.google.gson.Gson
import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.Result
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.user.LoginActivity
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.charset.Charset

/**
 * retrofit  拦截器
 */

class ApiInterceptor : Interceptor{

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {

        // The user is read on every request, so a new token applies immediately. With no user, an
        // empty header is sent.
        val info = UserModel().get()
        val token = info?.token?:""
        val original = chain!!.request()
        val requestBuilder = original.newBuilder()
        val request = requestBuilder.header("token", token).build()
        val response = chain!!.proceed(request)

        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            val source = response.body()?.source()
            // Buffers the whole body and reads a clone, so Retrofit can still consume it
            // downstream.
            source?.request(Long.MAX_VALUE)
            val buffer = source?.buffer()
            val content = buffer!!.clone().readString(Charset.forName("UTF-8"))

            var result: Result<*>? = null

            try {
                result = Gson().fromJson(content, Result::class.java)

                // Any other code, or a body Gson cannot parse, is ignored.
                if ("999998" == result.resp_code || "999997" == result.resp_code || "999996" == result.resp_code) {
                    //登录失效，跳转到登录页面
                    LoginActivity.launcher(WhscApp.instance)

                }
            } catch (ignored: Exception) {
            }

        }

        return response
    }
}
