package com.tencent.wehear.api

import app.api.TrackApi
import com.tencent.wehear.core.api.entity.BooleanResult
import com.tencent.wehear.api.proto.AlbumAppealBody
import com.tencent.wehear.api.proto.AlbumFreeRecvBody
import com.tencent.wehear.api.proto.AlbumRelatedNet
import com.tencent.wehear.api.proto.AlbumUpdateTimeBody
import com.tencent.wehear.api.proto.AlbumUpdateTimeNet
import com.tencent.wehear.api.proto.BrowseBody
import com.tencent.wehear.api.proto.CommentListNet
import com.tencent.wehear.api.proto.RecommendCondsList
import com.tencent.wehear.api.proto.TrackLikeBody
import com.tencent.wehear.api.proto.TrackLikeRet
import com.tencent.wehear.api.proto.TrackListNet
import com.tencent.wehear.api.proto.TrackSTTNet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The album and track endpoints of [TrackApi] plus the ones the album, subscribe and comment
 * services call. The short names the services use for [TrackApi]'s calls lead to those calls.
 */
interface TrackApiService : TrackApi {

    @GET("/album/related")
    suspend fun albumRelated(@Query("albumId") albumId: String): AlbumRelatedNet

    /**
     * One page of the album's tracks: count tracks after maxIdx, against the synckey of the pages
     * already loaded.
     */
    @GET("/album/list")
    suspend fun fetchTrackList(
        @Query("synckey") synckey: Long,
        @Query("albumId") albumId: String,
        @Query("maxIdx") maxIdx: Int,
        @Query("count") count: Int
    ): TrackListNet

    @POST("/album/updatetime")
    suspend fun getAlbumUpdateTime(@Body body: AlbumUpdateTimeBody): AlbumUpdateTimeNet

    @GET("/track/text")
    suspend fun fetchTrackStt(
        @Query("synckey") synckey: Long,
        @Query("trackId") trackId: String,
        @Query("model") model: String
    ): TrackSTTNet

    suspend fun fetchTrackStt(trackId: String, model: String): TrackSTTNet = fetchTrackStt(0L, trackId, model)

    @POST("/track/like")
    suspend fun likeTrack(@Body body: TrackLikeBody): TrackLikeRet

    suspend fun like(body: TrackLikeBody): TrackLikeRet = likeTrack(body)

    /** The same like call with isLike 0. */
    suspend fun unlikeTrack(body: TrackLikeBody): TrackLikeRet = likeTrack(body.apply { isLike = 0 })

    suspend fun trackLike(body: TrackLikeBody): TrackLikeRet = likeTrack(body)

    /** Receives the album (or the listed tracks) for free through a welfare gift. */
    @POST("/album/freerecv")
    suspend fun freeRecv(@Body body: AlbumFreeRecvBody): BooleanResult

    /**
     * count tracks of the album starting at the 1-based position from, on the list endpoint
     * without a synckey. scene only names the caller.
     */
    suspend fun getTrackList(albumId: String, from: Int, count: Int, scene: String): TrackListNet =
        fetchTrackList(0L, albumId, from - 1, count)

    @POST("/report/browse")
    suspend fun reportBrowse(@Body body: BrowseBody): BooleanResult

    fun ttsToken() = getTtsToken()

    suspend fun albumInfo(albumId: String) = getAlbumInfo(albumId)

    suspend fun trackInfo(trackId: String) = getTrackInfo(trackId)

    suspend fun trackListenInfo(trackId: String) = getTrackListenInfo(trackId)

    suspend fun appeal(body: AlbumAppealBody) = reportAppeal(body)

    /** The track's comments changed since synckey (0: all of them), with their authors. */
    @GET("/review/comments")
    suspend fun trackComments(
        @Query("albumId") albumId: String,
        @Query("trackId") trackId: String,
        @Query("synckey") synckey: Long
    ): CommentListNet

    /** The recommendations shown among the track's comments. */
    @GET("/review/recommendconds")
    suspend fun commentRecommendConds(
        @Query("albumId") albumId: String,
        @Query("trackId") trackId: String
    ): RecommendCondsList

    /** Reports a comment for the given reasons. */
    @POST("/review/accusecomment")
    suspend fun accuseComment(@Body body: Map<String, @JvmSuppressWildcards Any>): BooleanResult
}
