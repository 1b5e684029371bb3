package com.caltara.feihong.database

import com.caltara.feihong.bean.Channel
import org.litepal.crud.DataSupport

object ChannelDao {

    /**
     * All stored channels in a new mutable list; empty before the first save.
     */
    fun getChannels(): MutableList<Channel> = ArrayList(DataSupport.findAll(Channel::class.java))
}
