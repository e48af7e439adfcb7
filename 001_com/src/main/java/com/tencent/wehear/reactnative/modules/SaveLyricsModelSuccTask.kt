/*
 * Turns the "data" map from a React Native call into a TrackSTTNet holding a sync key, text and
 * position spans, and saves it for trackId through AlbumLocalService. run returns false only when
 * "data" is missing, and true once the save call returns.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.api.proto.TrackSTTPosInfoNet
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.service.AlbumLocalService

class SaveLyricsModelSuccTask(
    private val params: ReadableMap,
    private val albumService: AlbumLocalService,
    private val trackId: String
) {
    fun run(): Boolean {
        val data = params.getMapSafe("data") ?: return false

        val netSTT = TrackSTTNet()
        // A missing synckey becomes 0; it is read through the Int getter and then widened to Long.
        netSTT.synckey = data.getIntSafe("synckey", 0).toLong()
        // Missing text is saved as an empty string.
        netSTT.text = data.getStringSafe("text") ?: ""

        val posInfo = data.getArraySafe("posInfo")
        // When posInfo is absent, netSTT.posInfo is not assigned at all, rather than being set to
        // an empty list.
        if (posInfo != null) {
            val posInfoList = mutableListOf<TrackSTTPosInfoNet>()
            for (i in 0 until posInfo.size()) {
                // Null entries are skipped, so the saved list can be shorter than the incoming
                // array.
                val posInfoMap = posInfo.getMap(i) ?: continue
                val net = TrackSTTPosInfoNet()
                // Each missing bound defaults to -1, e.g. an entry with only pos_begin 3 gives
                // posBegin 3 and the other three fields -1.
                net.posBegin = posInfoMap.getIntSafe("pos_begin", -1).toLong()
                net.posEnd = posInfoMap.getIntSafe("pos_end", -1).toLong()
                net.msBegin = posInfoMap.getIntSafe("ms_begin", -1).toLong()
                net.msEnd = posInfoMap.getIntSafe("ms_end", -1).toLong()
                posInfoList.add(net)
            }
            netSTT.posInfo = posInfoList
        }

        albumService.saveTrackSTT(trackId, netSTT)
        return true
    }
}
