package com.caltara.feihong.ui.news

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltara.feihong.AppTestBase
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.NewBean
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers for the news tests: the stand-in's data read through the app's API, list rows, multi-state views. */
abstract class NewsTestBase : AppTestBase() {

    val newApi get() = ApiManager.instance.newApi

    /** A channel's articles, newest first (per channel: uiType 1..6 repeated three times). */
    fun articles(channel: Int): List<NewBean> =
            newApi.getNewDatasByTypeApi(type = channel, nsize = 30).execute().body()!!.result.content

    fun comments(articleId: Int, typeId: Int = 1): List<CommentBean> =
            newApi.articleComment(articleId, typeId, 0, 100).execute().body()!!.result.content

    /** Posts a comment through the app's API as the given user, then logs the default user in again. */
    fun postComment(articleId: Int, content: String, phone: String, fatherId: Int = 0): CommentBean {
        login(phone)
        val c = newApi.sendComment(articleId, 1, fatherId, 0, content).execute().body()!!.result
        login()
        return c
    }

    fun hostList(channel: Int): Pair<FragmentActivity, DetailFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DetailFragment.newInstance(channel)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /** Pull-to-refresh with the header's scroll animations off (their scroller only ends as the clock runs, which idle() does not). */
    fun refresh(fragment: DetailFragment) = fragment.view!!.findViewById<PtrFrameLayout>(R.id.mPtrFrameLayout).run {
        setDurationToClose(0)
        setDurationToCloseHeader(0)
        autoRefresh(true)
    }

    fun readIntent(bean: NewBean, flag: Boolean) = Intent(RuntimeEnvironment.getApplication(), ArticleReadActivity::class.java)
            .putExtra(ArticleReadActivity.INTENT_NEW_BEAN, bean).putExtra(ArticleReadActivity.INTENT_FLAG, flag)

    /** The laid-out view of adapter position [pos] (binding it, which may fire load-more). */
    override fun row(recycler: RecyclerView, pos: Int): View {
        recycler.scrollToPosition(pos)
        idle()
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return recycler.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
