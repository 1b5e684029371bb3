/*
 * Shows a web page from the "url" extra, with the user's token appended, under the "title" extra.
 * bindView sets up the WebView and attaches a JavaScript bridge. It also sends link loads through
 * handlerJSUrl, which consumes URLs whose action query is recognised. The activity is a pay result
 * listener from bindView until onDestroy. Back presses walk WebView history before closing.
 */
package com.caltara.feihong.ui.news

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.js.JavaScriptMethods
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.user.EarnDescActivity
import com.caltara.feihong.widget.SimpleMultiStateView
import com.caltara.sdklibrary.pay.PayListenerUtils
import com.caltara.sdklibrary.pay.PayResultListener
import com.caltara.sdklibrary.pay.PayUtils
import kotlinx.android.synthetic.main.activity_advert.*

class BrowseActivity : BaseActivity<HBaseContract.HPresenterBaseContract>(), PayResultListener {

    // After a successful payment the WebView steps back one history entry.
    override fun onPaySuccess() {
        toast("支付成功")
        wv_advert.goBack()
    }

    override fun onPayError() {
        toast("支付发生错误")
    }

    override fun onPayCancel() {
        toast("支付取消")
    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    // Assigned in bindView and released in onDestroy, so onDestroy relies on bindView having run.
    lateinit var javaScriptMethods: JavaScriptMethods

    override fun initPresent() {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_advert
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        PayListenerUtils.getInstance(this).addListener(this)
        getSetting(wv_advert)
        javaScriptMethods = JavaScriptMethods(this, wv_advert)
        // Added before initData loads the page, so scripts on that page can reach it as
        // "jsInterface".
        wv_advert.addJavascriptInterface(javaScriptMethods, "jsInterface")
        wv_advert.webViewClient = object : WebViewClient() {



            // API 21+ calls this overload and older versions call the String one below. Both
            // return true, cancelling the load, when handlerJSUrl consumes the URL.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (handlerJSUrl(request?.url.toString()))
                    return true;
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (handlerJSUrl(url!!)){
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        wv_advert.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (pb_progress == null)
                    return
                // At 100 the bar is hidden. Any lower value shows it at that value, e.g. 40.
                if (newProgress == 100) {
                    pb_progress.visibility = View.GONE
                } else {
                    pb_progress.visibility = View.VISIBLE
                    pb_progress.progress = newProgress
                }
            }
        }

        // Same order as onBackPressed: pop page history first, and finish only when none is left.
        wg_ad_back.setOnClickListener {
            if (wv_advert.canGoBack()) {
                wv_advert.goBack()
            } else {
                finish()
            }
        }
        wg_ad_title.text = intent.getStringExtra("title")
    }

    /**
     * 处理JS特殊任务
     */
    fun handlerJSUrl(url:String):Boolean{
        // Starts as handled and is cleared for a missing or unrecognised action.
        var isHanlder: Boolean = true
        // A URL whose query holds action=toIncomeDetails opens EarnDescActivity and returns true.
        // A URL without an action parameter returns false and loads normally.
        val action = Uri.parse(url).getQueryParameter("action")
        if (action != null)
            when (action) {
            //跳转说明详情
                "toIncomeDetails" -> {
                    EarnDescActivity.launcher(this)
                }
                else -> isHanlder = false
            }
        else{
            isHanlder = false
        }
        return isHanlder
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun getSetting(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = false
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.allowFileAccessFromFileURLs = true
        // Pages are fetched from the network rather than the cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.setDomStorageEnabled(true)
    }

    companion object {
        /**
         * The title defaults to empty and is shown in the header by bindView.
         */
        fun launch(context: Context, url: String, title: String = "") {
            val intent: Intent = Intent(context, BrowseActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        PayUtils.registerWx(this)
        if (intent != null) {
            val url = intent.getStringExtra("url")
            if (!TextUtils.isEmpty(url)) {
                // The separator is & when the URL already has a query, else ?. For example,
                // "a?x=1" becomes "a?x=1&token=T" and "a" becomes "a?token=T".
                wv_advert.loadUrl("" + url + (if (url!!.contains("?")) "&" else "?") + "token=" + UserModel().get()?.token)
            }
        }
    }

    override fun onDestroy() {
        // Undoes the bridge creation and listener registration made in bindView before base
        // teardown.
        javaScriptMethods.destory()
        PayListenerUtils.getInstance(this).removeListener(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (wv_advert.canGoBack()) {
            wv_advert.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
