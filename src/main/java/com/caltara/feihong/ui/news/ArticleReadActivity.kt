/*
 * Shows a news article in a WebView loaded with the user's token and the article id, with a bottom
 * bar for comments, sharing, collecting and a timed read reward. bindView reads the intent extras,
 * sets up the WebView, its clients and the JavaScript bridge, and wires the buttons; initData then
 * starts the first reward run and loads the page. Each reward run advances a progress ring, and
 * touch-downs on the page start a new run while none is active and the intent flag is set. A full
 * ring either requests the reward or switches the label to a login prompt. The page reports the
 * collect state back through JsMethods, which sets the checkbox and so triggers the collect
 * requests.
 */
package com.caltara.feihong.ui.news

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.Result
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.tinyvideo.DiscussDialog
import com.caltara.feihong.ui.tinyvideo.InputDialog
import com.caltara.feihong.ui.user.LoginActivity
import com.caltara.feihong.widget.CompletedView
import com.caltara.feihong.widget.ShareShetDialog
import com.caltara.feihong.widget.SimpleMultiStateView

import retrofit2.Call
import retrofit2.Response

/**
 * Has no presenter or multi-state view, since both hooks are empty or return null, so every
 * request goes straight through ApiManager.
 */
class ArticleReadActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null

    override fun initPresent() {

    }


    /**
     * Assigned from the intent in bindView and read by the page URL, the click handlers and every
     * request; reading it before that assignment throws.
     */
    lateinit var newBean: NewBean
    /**
     * True from a reward run's start until its end or cancel; the page's touch listener starts a
     * new run only while it is false.
     */
    var isAnimator = false

    override fun getContentLayout() = R.layout.activity_artcleread

    companion object {
        val INTENT_NEW_BEAN = "bean"
        val INTENT_FLAG = "flag"

        /**
         * The flag turns on the reward layout and the touch-driven runs; bindView reads the bean
         * back with getSerializableExtra and a cast to NewBean.
         */
        fun launch(context: Context, itemBean: NewBean, flag: Boolean) {
            val intent = Intent(context, ArticleReadActivity::class.java)
            intent.putExtra(INTENT_NEW_BEAN, itemBean);
            intent.putExtra(INTENT_FLAG, flag)
            context.startActivity(intent)
        }

    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Without the flag, which defaults to false, the reward layout is hidden; the touch
        // listener checks the same flag, but initData starts one run either way.
        if (intent.getBooleanExtra(INTENT_FLAG, false)) {
            findViewById<RelativeLayout>(R.id.wg_red_rl).visibility = View.VISIBLE
        } else
            findViewById<RelativeLayout>(R.id.wg_red_rl).visibility = View.GONE
        //配置属性
        getSetting(findViewById<WebView>(R.id.wg_aread_advert))
        // Created once and reused for every comment click, so submitComment can dismiss and reset
        // the same dialog.
        inputDialog = InputDialog(this)
        newBean = intent.getSerializableExtra(INTENT_NEW_BEAN) as NewBean

        // Both overloads route through handlerJSUrl: true keeps the WebView from loading the URL,
        // false lets it load as usual. The request form is used from Lollipop on and the String
        // form on older devices.
        findViewById<WebView>(R.id.wg_aread_advert).webViewClient = object : WebViewClient() {

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return handlerJSUrl(request?.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                return handlerJSUrl(url)
            }

        }
        findViewById<WebView>(R.id.wg_aread_advert).webChromeClient = object : WebChromeClient() {
            // The bar shows the current percent until the page reports 100, then hides.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (findViewById<ProgressBar>(R.id.wg_pb_progress) != null)
                    if (newProgress == 100) {
                        findViewById<ProgressBar>(R.id.wg_pb_progress).visibility = View.GONE
                    } else {
                        findViewById<ProgressBar>(R.id.wg_pb_progress).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.wg_pb_progress).progress = newProgress
                    }
            }
        }
        findViewById<ImageView>(R.id.wg_desc_msg).setOnClickListener {
            DiscussDialog(this, newBean.id, 1).show()
        }
        findViewById<RTextView>(R.id.wg_desc_commit).setOnClickListener {

            // The send listener is set again on each click; the dialog passes back the bean, the
            // typed text and its EditText, which submitComment clears on success.
            inputDialog.setDatas(CommentBean(newBean.id)).showDalog().setSendListener(object : InputDialog.SendLinstener {
                override fun onclick(discComment: CommentBean, msg: String, edite: EditText) {

                    submitComment(discComment, msg, edite)

                }

            })
        }
        // Mirrors onBackPressed: step back through the WebView history first, and close only when
        // there is none.
        findViewById<ImageView>(R.id.wg_aread_back).setOnClickListener {
            if (findViewById<WebView>(R.id.wg_aread_advert).canGoBack()) {
                findViewById<WebView>(R.id.wg_aread_advert).goBack()
            } else
                this.finish()
        }
        // Returning false leaves every touch to the WebView for scrolling and clicks. For example,
        // a tap during a 10-second run is ignored, while the first tap after it ends starts
        // another run adding 33.
        findViewById<WebView>(R.id.wg_aread_advert).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN && !isAnimator) {
                    if (intent.getBooleanExtra(INTENT_FLAG, false))
                        startReadReward()
                }
                return false
            }

        })
        // The share link is html_share_desc_url with ?id=<article id> appended, and a null
        // description is shared as an empty string.
        findViewById<ImageView>(R.id.wg_desc_share).setOnClickListener {
            ShareShetDialog(this).setShareType(ShareShetDialog.ShareBarType.ONLY_SHARE)
                    .setShareData(
                            ApiConstant.html_share_desc_url + "?id=${newBean.id}",
                            newBean.title
                            , newBean.description ?: "").show()
        }
        // The page reaches JsMethods under the name jsInterface; only methods marked
        // @JavascriptInterface are callable from it.
        findViewById<WebView>(R.id.wg_aread_advert).addJavascriptInterface(JsMethods(), "jsInterface")
        //点击收藏执行的后续动作
        findViewById<CheckBox>(R.id.wg_desc_collect).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            // With no logged-in user the login screen opens and no request goes out, but the box
            // keeps its new state. Otherwise checked sends addCollect and unchecked removeCollect;
            // the BaseCall subclasses override nothing, so results go only to BaseCall's defaults
            // and the box is not rolled back.
            override fun onCheckedChanged(compoundButton: CompoundButton?, isCheck: Boolean) {
                if (UserModel().get() == null) {
                    LoginActivity.launcher(this@ArticleReadActivity)
                    return
                }
                if (isCheck) {

                    ApiManager.instance.userApi.addCollect(newBean.id, 1).enqueue(object : BaseCall<String>() {

                    })

                } else {

                    ApiManager.instance.userApi.removeCollect(newBean.id, 1).enqueue(object : BaseCall<String>() {

                    })
                }
            }

        })
        // The label holds the login text only after a full ring with no user, as set in
        // onAnimationEnd; then a tap opens login and shows the red icon again. Otherwise it opens
        // the income page in BrowseActivity.
        findViewById<CompletedView>(R.id.wg_completeview).setOnClickListener {
            if (findViewById<TextView>(R.id.wg_art_rednum).text == "登录") {
                LoginActivity.launcher(this@ArticleReadActivity)
                findViewById<ImageView>(R.id.wg_art_red).visibility = View.VISIBLE
                return@setOnClickListener
            }
            BrowseActivity.launch(this@ArticleReadActivity, ApiConstant.html_income_read_url+"", "阅读收益")
        }
    }

    var animator: ValueAnimator? = null
    /**
     * Only a URL whose action query parameter equals toComment is consumed, opening the same
     * discussion dialog as the message icon; any other URL, including one with no action, returns
     * false and loads normally.
     */
    fun handlerJSUrl(url: String): Boolean {
        //处理跳转的逻辑
        var isHanlder = true
        when (Uri.parse(url).getQueryParameter("action")) {
            "toComment" -> {//打开评论对话框
                DiscussDialog(this, newBean.id, 1).show()
            }
            else -> isHanlder = false
        }

        return isHanlder
    }


    override fun initData() {
        // Starts a reward run before the page loads, whatever the flag; with no user the token is
        // empty, giving ?token=&id=<article id>.
        startReadReward()
        findViewById<WebView>(R.id.wg_aread_advert).loadUrl("${ApiConstant.html_new_desc_url}?token=${UserModel().get()?.token
                ?: ""}&id=${newBean.id}")

    }

    // 阅读奖励
    fun startReadReward() {
        // Each run animates linearly from the ring's current progress to 33 higher over 10
        // seconds, for example from 33 to 66. A new animator replaces the field each time, so
        // onStop cancels only the latest.
        animator = ValueAnimator.ofFloat(findViewById<CompletedView>(R.id.wg_completeview).mProgress, findViewById<CompletedView>(R.id.wg_completeview).mProgress + 33)
        if (animator != null) {
            animator!!.duration = 10000L
            animator!!.interpolator = LinearInterpolator()
            animator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Also called after a cancel, since ValueAnimator.cancel invokes onAnimationEnd,
                // so onStop clears isAnimator too. Only a progress of exactly 100f counts as full:
                // with a user the ring resets and the reward is requested; without one the label
                // switches to the login text and the red icon fades out, then back in.
                override fun onAnimationEnd(animation: Animator?) {
                    isAnimator = false
                    if (findViewById<CompletedView>(R.id.wg_completeview).mProgress == 100f) {

                        if (UserModel().get() != null) {
                            findViewById<CompletedView>(R.id.wg_completeview).resert()
                            getRewardApi()
                        } else {
                            findViewById<TextView>(R.id.wg_art_rednum).text = "登录"
                            ViewAnimator.animate(findViewById<ImageView>(R.id.wg_art_red))
                                    .fadeOut()
                                    .duration(1000)
                                    .start()
                                    .onStop {
                                        ViewAnimator.animate(findViewById<ImageView>(R.id.wg_art_red))
                                                .fadeIn()
                                                .duration(3000)
                                                .start()
                                    }

                        }
                    }

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                    isAnimator = true
                }

            })
            animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // animatedValue is a Float because the animator was built with ofFloat.
                    findViewById<CompletedView>(R.id.wg_completeview).setProgress(animation.animatedValue as Float)

                }

            })
            animator!!.start()
        }
    }


    fun getRewardApi() {
        // Only HTTP 200 with resp_code 000000 shows "+" and the result, then fades the icon out
        // over 1 s and back in over 3 s; any other response leaves the label as it was.
        ApiManager.instance.newApi.readArticleReward(newBean.id).enqueue(object : BaseCall<Int>() {

            override fun onResponse(call: Call<Result<Int>>?, response: Response<Result<Int>>?) {
                if (response?.code() == 200) {
                    if (response.body()?.resp_code=="000000") {
                        findViewById<TextView>(R.id.wg_art_rednum).text = "+" + response.body()?.result
                        ViewAnimator.animate(findViewById<ImageView>(R.id.wg_art_red))
                                .fadeOut()
                                .duration(1000)
                                .start()
                                .onStop {
                                    ViewAnimator.animate(findViewById<ImageView>(R.id.wg_art_red))
                                            .fadeIn()
                                            .duration(3000)
                                            .start()
                                }
                    }
                }
            }

        })

    }

    lateinit var inputDialog: InputDialog

    fun submitComment(discComment: CommentBean, content: String, editText: EditText) {
        // Sends the bean's article, father and reply ids with type 1 and the text. When
        // ApiUtil.handleCode accepts the body, it clears the box, calls the page's getComment
        // function to refresh the list and closes the dialog; otherwise it shows a failure toast.
        // btnReset runs in both branches.
        ApiManager.instance.newApi.sendComment(discComment.articleId, 1, discComment.fatherId, discComment.replyId, content).enqueue(object : BaseCall<CommentBean>() {
            override fun onResponse(call: Call<Result<CommentBean>>?, response: Response<Result<CommentBean>>?) {
                super.onResponse(call, response)
                if (ApiUtil.handleCode(response?.body())) {
                    editText.setText("")
                    findViewById<WebView>(R.id.wg_aread_advert).loadUrl("javascript:getComment()")
                    inputDialog.dismiss()
                } else {
                    toast("评论失败")
                }
                inputDialog.btnReset()
            }

        })
    }

    /**
     * Goes back through the WebView history before leaving the screen.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.wg_aread_advert).canGoBack()) {
            findViewById<WebView>(R.id.wg_aread_advert).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onStop() {
        // Stops the running reward run when the screen is hidden; on return, a new run starts only
        // on a new touch or another initData.
        animator?.cancel()
        super.onStop()
    }

    /**
     * JavaScript is on because the bridge and the javascript:getComment() call need it.
     * LOAD_NO_CACHE bypasses the cache, so each load fetches the page again. Mixed content mode is
     * set only from Lollipop on, where the setting exists.
     */
    private fun getSetting(webView: WebView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.setUseWideViewPort(false)
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.domStorageEnabled = true
    }

    /**
     * One instance is created in bindView and registered under the name jsInterface.
     */
    inner class JsMethods {
        /**
         * The page reports the collect state here: 1 checks the box and any other value unchecks
         * it. A change in state fires the listener on the box, which sends an add or remove
         * collect request. The page calls in on the bridge thread, so the box is set on the main
         * thread.
         */
        @JavascriptInterface
        fun setCollectStatusView(status: Int) {
            runOnUiThread { findViewById<CheckBox>(R.id.wg_desc_collect).setChecked(status == 1) }
        }

    }

}
