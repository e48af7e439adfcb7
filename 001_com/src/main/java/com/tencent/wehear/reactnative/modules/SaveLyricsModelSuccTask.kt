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
        // Without a "data" map nothing is saved and false is returned.
        val data = getMapSafe(params, "data") ?: return false

        val netSTT = TrackSTTNet()
        netSTT.synckey = getIntSafe(data, "synckey", 0)
        // Missing synckey becomes 0 and missing text becomes an empty string.
        netSTT.text = getStringSafe(data, "text") ?: ""

        val posInfo = getArraySafe(data, "posInfo")
        // Without a "posInfo" array, posInfo is left unset on the saved model.
        if (posInfo != null) {
            val posInfoList = mutableListOf<TrackSTTPosInfoNet>()
            for (i in 0 until posInfo.size()) {
                val posInfoMap = posInfo.getMap(i)
                val net = TrackSTTPosInfoNet()
                // Any missing position or time field is stored as -1.
                net.posBegin = getIntSafe(posInfoMap, "pos_begin", -1)
                net.posEnd = getIntSafe(posInfoMap, "pos_end", -1)
                net.msBegin = getIntSafe(posInfoMap, "ms_begin", -1)
                net.msEnd = getIntSafe(posInfoMap, "ms_end", -1)
                posInfoList.add(net)
            }
            netSTT.posInfo = posInfoList
        }

        albumService.saveTrackSTT(trackId, netSTT)
        return true
    }
}
