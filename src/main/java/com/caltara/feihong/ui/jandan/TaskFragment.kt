/*
 * Hosts a web page built from ApiConstant.html_task_url and the stored token, and lets links in
 * that page trigger native screens. bindView configures the WebView and installs a client that
 * routes each navigated URL through handlerJSUrl. It also installs a chrome client that drives the
 * progress bar; initData then loads the page. A URL whose action query parameter names a known
 * action is consumed; any other URL loads normally. When loading reaches 100, the back arrow
 * appears only if the WebView has history.
 */
package com.caltara.feihong.ui.jandan

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.user.EarnDescActivity
import com.caltara.feihong.widget.ShareShetDialog
import com.caltara.feihong.widget.SimpleMultiStateView

/**
 * Uses no presenter and no multi-state view; the page and its links drive everything on screen.
 */
class TaskFragment : BaseFragment<HBaseContract.HPresenterBaseContract>() {
  companion object {

    fun newInstance(): TaskFragment {
      return TaskFragment()
    }
  }

  override fun initPresent() {

  }

  override fun getContentLayout(): Int {
    return R.layout.fragment_task
  }

  override fun getSimpleMultiStateView(): SimpleMultiStateView? {
    return null
  }

  override fun bindView(view: View, savedInstanceState: Bundle?) {
    getSetting(requireView().findViewById<WebView>(R.id.wg_aread_advert))

    requireView().findViewById<WebView>(R.id.wg_aread_advert).webViewClient = object : WebViewClient() {
      // On API 21 and up, the request's URL is turned into a string and checked, and returning
      // true stops the WebView from loading it.
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
      ): Boolean {
        // If request is null, this formats to "null", which has no action parameter, so the load
        // falls through to the default handling.
        return if (handlerJSUrl(String.format("%s", request?.url))) {
          true
        } else {
          super.shouldOverrideUrlLoading(view, request)
        }
      }

      @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
      override fun shouldInterceptRequest(
          view: WebView?,
          request: WebResourceRequest?
      ): WebResourceResponse? {
        // Actions run in shouldOverrideUrlLoading on the main thread only; this runs on a
        // background thread and leaves every load to the WebView.
        return super.shouldInterceptRequest(view, request)
      }


      // The string-based overload applies the same routing as the request-based one.
      override fun shouldOverrideUrlLoading(
          view: WebView?,
          url: String?
      ): Boolean {
        return if (handlerJSUrl(url!!)) {
          true
        } else {
          super.shouldOverrideUrlLoading(view, url)
        }
      }


    }
    requireView().findViewById<WebView>(R.id.wg_aread_advert).webChromeClient = object : WebChromeClient() {
      override fun onProgressChanged(
          view: WebView,
          newProgress: Int
      ) {
        super.onProgressChanged(view, newProgress)
        // At progress 100 the page has finished, so the back button is refreshed against the new
        // history.
        // Progress that arrives after the fragment's view is gone is ignored.
        if (this@TaskFragment.view?.findViewById<ProgressBar>(R.id.wg_pb_progress) != null) {
          if (newProgress == 100) {
            initBack()
            requireView().findViewById<ProgressBar>(R.id.wg_pb_progress).visibility =
                View.GONE
          } else {
            requireView().findViewById<ProgressBar>(R.id.wg_pb_progress).visibility =
                View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.wg_pb_progress).progress = newProgress
          }
        }
      }


    }
  }

  /**
   * Returns true only for the three known action values. For example, a URL ending in
   * ?action=toHome switches MainActivity to page 0 and returns true, while a URL with no action
   * gets "" and returns false. The toHome case casts the host activity to MainActivity, so it
   * needs that host.
   */
  fun handlerJSUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    val action = uri.getQueryParameter("action") ?: ""
    var isHanlder = true
    when (action) {
      "toShare" -> {
        // The share link appends the stored user's invite code to ApiConstant.html_invite_url as
        // the code parameter.
        ShareShetDialog(activity as Activity).setShareType(ShareShetDialog.ShareBarType.ONLY_SHARE)
            .setShareData("${ApiConstant.html_invite_url}?code=${UserModel().get()?.invite}", "飞鸿资讯送钱咯", "点击即可获得钻石")
            .show()
      }
      "toHome" -> {
        (activity as MainActivity).goIndexPager(0)
      }
      "toDetails" -> {
        EarnDescActivity.launcher(activity as Activity)
      }
      else -> {
        isHanlder = false
      }
    }
    return isHanlder
  }

  /**
   * Called each time a load reaches 100, so the arrow follows the current history.
   * setOnClickListener replaces the earlier listener instead of stacking a new one.
   */
  fun initBack() {
    if (requireView().findViewById<WebView>(R.id.wg_aread_advert).canGoBack()) {
      requireView().findViewById<ImageView>(R.id.wg_task_back).visibility = View.VISIBLE
      requireView().findViewById<ImageView>(R.id.wg_task_back).setOnClickListener {
        requireView().findViewById<WebView>(R.id.wg_aread_advert).goBack()
      }
    } else {
      requireView().findViewById<ImageView>(R.id.wg_task_back).visibility = View.GONE
    }
  }

  /**
   * JavaScript and DOM storage let the page's scripts run. LOAD_CACHE_ELSE_NETWORK serves any
   * cached copy, even an expired one, before going to the network.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private fun getSetting(webView: WebView) {
    webView.settings.javaScriptEnabled = true
    webView.settings.useWideViewPort = false
    webView.settings.setAppCacheEnabled(true)
    webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webView.settings.allowFileAccessFromFileURLs = false
    webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    webView.settings.domStorageEnabled = true
  }

  /**
   * The token is passed as a query parameter, so the page loaded depends on the stored user.
   */
  override fun initData() {
    requireView().findViewById<WebView>(R.id.wg_aread_advert)
        .loadUrl("${ApiConstant.html_task_url}?token=${UserModel().get()?.token}")
  }
}
