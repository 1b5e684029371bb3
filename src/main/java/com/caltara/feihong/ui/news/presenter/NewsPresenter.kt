/*
 * Splits the news channels into the user's channels and the other channels. When the store holds
 * none, it builds them from two parallel string resources and saves them asynchronously. Otherwise
 * it reads them back and sorts them by their selected flag.
 */
package com.caltara.feihong.ui.news.presenter

import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.bean.Channel
import com.caltara.feihong.database.ChannelDao
import com.caltara.feihong.ui.base.BasePresenter
import com.caltara.feihong.ui.news.contract.NewsContract

import org.litepal.crud.DataSupport

class NewsPresenter : BasePresenter<NewsContract.View>(), NewsContract.Presenter {
    override fun getChannel() {
        val myChannels = ArrayList<Channel>()
        val otherChannels = ArrayList<Channel>()
        var originChannels = ChannelDao.getChannels()
        // Index i of the name array is paired with index i of the id array. All but the last three
        // entries start selected and in the user's list: with ten entries, indices 0 to 6 are
        // selected and 7 to 9 go to the other list. Only index 0 gets channelType 1.
        if (originChannels.size < 1) {//初始频道
            val channelName = WhscApp.instance.resources.getStringArray(R.array.news_channel)
            val channelId = WhscApp.instance.resources.getStringArray(R.array.news_channel_id)
            val channelList = ArrayList<Channel>()
            for (index in 0 until channelName.size) {
                val item = Channel()
                item.channelId = channelId[index].toString()
                item.channelName = channelName[index].toString()
                item.channelType = if (index < 1) 1 else 0
                item.isChannelSelect = (index < channelName.size-3)
                if (index < channelId.size-3) {//添加到我的频道
                    myChannels.add(item)
                } else {
                    otherChannels.add(item)//添加到其他频道
                }
                channelList.add(item)
            }
            //保存初始数据
            DataSupport.saveAllAsync(channelList)
            originChannels = ArrayList()
            originChannels.addAll(channelList)
        } else {
            originChannels = ChannelDao.getChannels()
            // Removing through the iterator avoids a concurrent modification error while
            // unselected channels are moved out, leaving only selected ones for myChannels.
            val iterator = originChannels.iterator()
            while (iterator.hasNext()) {
                val channel = iterator.next()
                if (!channel.isChannelSelect) {
                    otherChannels.add(channel)
                    iterator.remove()
                }
            }
            myChannels.addAll(originChannels)
        }
    }
}
