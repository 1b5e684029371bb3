/*
 * Carries the name of a channel as a mutable property.
 */
package com.caltara.feihong.event

class SelectChannelEvent(channelName: String) {

    /**
     * Initialized from the constructor argument and can be reassigned later.
     */
    var channelName:String=channelName
}
