package com.caltara.feihong.bean

import org.litepal.crud.DataSupport

/**
 * A news channel stored in the local database, with whether the user keeps it in "my channels".
 */
class Channel : DataSupport() {
    var channelId: String? = null
    var channelName: String? = null
    var channelType: Int = 0
    var isChannelSelect: Boolean = false
}
