package com.tencent.wehear.module.share

import app.jsonmodel.AppJson
import com.facebook.react.bridge.WritableMap
import com.squareup.moshi.Moshi
import com.tencent.wehear.core.storage.entity.TrackExtraPOJO
import com.tencent.wehear.core.storage.entity.TrackExtraPOJOJsonAdapter
import com.tencent.wehear.reactnative.ext.toWritableMap
import album.share.AlbumShareData
import com.tencent.weread.ds.hear.track.TrackInfoExtraTO
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.track.album.AlbumExtra
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.serialization.encodeToString
import org.json.JSONObject

/**
 * What a share sheet renders: the album and its extra, and the current track with its extra when
 * the page has one.
 */
data class ShareData(
    val album: AlbumTO,
    val albumExtra: AlbumExtra,
    val track: TrackTO? = null,
    val trackExtra: TrackExtraPOJO? = null,
)

/** Gives the share data once the page has loaded it, or null while it is not there yet. */
interface ShareDataProvider {
    suspend fun provideShareData(): ShareData?
}

// The React share cards take the same JSON the models are serialized to.
internal fun AlbumTO.toWritableMap(): WritableMap = JSONObject(AppJson.json.encodeToString(this)).toWritableMap()

internal fun AlbumExtra.toWritableMap(): WritableMap = JSONObject(AppJson.json.encodeToString(this)).toWritableMap()

internal fun TrackTO.toWritableMap(): WritableMap = JSONObject(AppJson.json.encodeToString(this)).toWritableMap()

internal fun TrackExtraPOJO.toWritableMap(): WritableMap =
    JSONObject(TrackExtraPOJOJsonAdapter(Moshi.Builder().build()).toJson(this)).toWritableMap()

/** The same share as the album share handler takes it: the album, and the track when there is one. */
internal fun ShareData.toAlbumShareData(): AlbumShareData = AlbumShareData(
    album = AlbumVO(album, albumExtra, false),
    track = track?.let {
        TrackVO(
            info = it,
            infoExtra = trackExtra?.let { e -> TrackInfoExtraTO(intro = e.intro, rankIdx = e.rankIdx, listenCount = e.listenCount.toInt()) },
            description = "",
            parentAlbumInfo = album,
            isNew = false,
        )
    },
)
