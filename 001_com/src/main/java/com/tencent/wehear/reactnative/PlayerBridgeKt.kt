/*
 * Converts player data for the React Native bridge: a transcript model becomes its network proto,
 * and a media playback state becomes a WHPlayerStatus.
 */
package com.tencent.wehear.reactnative

import android.support.v4.media.session.PlaybackStateCompat
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.api.proto.TrackSTTPosInfoNet
import com.tencent.wehear.core.storage.entity.TrackSTTModel
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import java.util.ArrayList

fun TrackSTTModel.toNet(): TrackSTTNet {
    val trackSTTModel = this
    val trackSTTNet = TrackSTTNet()
    val list = ArrayList<TrackSTTPosInfoNet>()
    // Walks the linked list from head through next, keeping node order; a null head gives an empty
    // posInfo list.
    var node: TrackSTTPosInfoNode? = trackSTTModel.head
    while (node != null) {
        val posInfoNet = TrackSTTPosInfoNet().also {
            it.msBegin = node.posInfo.msStart
            it.msEnd = node.posInfo.msEnd
            it.posBegin = node.posInfo.posStart
            it.posEnd = node.posInfo.posEnd
        }
        list.add(posInfoNet)
        node = node.next
    }

    // The model's version is sent as synckey.
    trackSTTNet.synckey = trackSTTModel.version
    trackSTTNet.text = trackSTTModel.text
    trackSTTNet.posInfo = list
    return trackSTTNet
}

fun PlaybackStateCompat.toRNStatus(): WHPlayerStatus {
    // Only buffering, playing and paused map to statuses of their own; every other state, such as
    // STATE_STOPPED, STATE_ERROR or STATE_NONE, reports stop.
    return when (this.state) {
        PlaybackStateCompat.STATE_BUFFERING -> WHPlayerStatus.loading
        PlaybackStateCompat.STATE_PLAYING -> WHPlayerStatus.playing
        PlaybackStateCompat.STATE_PAUSED -> WHPlayerStatus.pause
        else -> WHPlayerStatus.stop
    }
}
