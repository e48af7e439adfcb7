package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackExtra
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumExtra as AlbumExtraTO

/** The current track of the album page as shares take it: the track and its extra when known. */
class TrackDetail(val trackInfo: TrackTO, val trackExtra: TrackExtra? = null)

/** The local id of the track's album, as [AlbumEntity.innerId] is. */
val TrackTO.albumInnerId: Long get() = AlbumEntity.toId(albumId)

fun TrackEntity.toTrackTO(): TrackTO =
    TrackTO(trackId = trackId, albumId = albumId, title = title, type = type, duration = duration)

/** The stored album in the form the server sends it, with the fields the row keeps. */
fun AlbumEntity.toAlbumTO(): AlbumTO = AlbumTO(
    albumId = albumId,
    name = name,
    type = type.value,
    cover = cover,
    trackCount = trackCount,
    authorName = authorName,
    authorVid = userId ?: 0L,
    updateTime = updateTime,
    finish = finishStatus,
    clubId = clubId,
    payType = payType,
)

/** The stored album extra in the form the server sends it. */
fun AlbumExtra.toAlbumExtraTO(): AlbumExtraTO = AlbumExtraTO(
    paid = paid,
    isSubscribed = isSubscribed,
    totalLikeCnt = totalLikeCnt,
    bookAuthor = bookAuthor,
    intro = intro,
    categorySummary = categorySummary,
    totalDuration = totalDuration,
    totalWordCount = totalWordCount.toInt(),
    listenCount = listenCount,
    listenTime = listenTime.toInt(),
    trackProgress = trackProgress.toLong(),
    albumProgress = albumProgress.toLong(),
    lastListenTime = lastListenTime,
    estimateTotalFileSize = estimateTotalFileSize.toDouble(),
    todayListenCnt = todayListenCnt.toInt(),
    maxLevel = maxLevel,
    majorCategoryType = majorCategoryType,
    majorCategoryName = majorCategoryName,
    categoryScheme = categoryScheme,
    subStoreScheme = subStoreScheme,
    authorTypeName = authorTypeName,
    authorScheme = authorScheme,
    thirdPartyFrom = thirdPartyFrom,
    thirdPartyScheme = thirdPartyScheme,
    maxTrackCtime = maxTrackCtime,
    subscribeCnt = subscribeCnt.toInt(),
    isFinish = isFinish,
    trackId = trackId,
    offListen = offListen != 0,
)
