/*
 * Sets up the application in onCreate. It stores itself in instance, then initialises preferences,
 * the API manager and LitePal, and keeps the WeChat and QQ SDK handles in the companion. getProxy
 * lazily builds one video cache proxy for the application and reuses it afterwards.
 */
package com.caltara.feihong

import android.app.Application
import android.content.Context
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.utils.SPUtil
import com.caltara.sdklibrary.SDKConstant
import com.danikula.videocache.HttpProxyCacheServer
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import org.litepal.LitePal

class WhscApp : Application() {

    private var proxy: HttpProxyCacheServer? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        SPUtil.init(this, "whsc")
        ApiManager.instance.with(this)
        LitePal.initialize(this)
        api = WXAPIFactory.createWXAPI(this, SDKConstant.WECHAR_APPID, true)
        api.registerApp(SDKConstant.WECHAR_APPID)
        mTencent = Tencent.createInstance(SDKConstant.QQ_APPID, this)
    }

    companion object {
        lateinit var instance: WhscApp
        lateinit var mTencent: Tencent
        lateinit var api: IWXAPI

        //视频缓存代理
        fun getProxy(context: Context): HttpProxyCacheServer {
            // Any context works because the proxy goes through applicationContext; the cast throws
            // if the application class is not WhscApp.
            val app = context.applicationContext as WhscApp
            return app.proxy ?: HttpProxyCacheServer(app).also { app.proxy = it }
        }
    }
}
