/*
 * Retrofit endpoints for tracks and albums: share links, listen data, info, transcript text, tag
 * suggestions, speech tokens, listen reports, unlocking and album reports. All but getTtsToken
 * suspend and return the decoded body, while getTtsToken returns a Call for the caller to run.
 * Paths without a leading slash resolve against the base URL's path, and those with one resolve
 * from the host root.
 */
package app.api

import com.tencent.wehear.api.proto.AlbumAppealBody
import com.tencent.wehear.api.proto.AlbumInfoNet
import com.tencent.wehear.api.proto.AlbumOfflineReportBody
import com.tencent.wehear.api.proto.ListenProgressBody
import com.tencent.wehear.api.proto.TagSuggestResp
import com.tencent.wehear.api.proto.TrackInfoNet
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.api.proto.UnlockTrackRequestBody
import com.tencent.wehear.api.proto.UnlockTrackResponse
import com.tencent.wehear.api.proto.WXTTSToken
import com.tencent.wehear.core.api.entity.BooleanResult
import com.tencent.wehear.core.api.entity.MsgInfoRet
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.core.storage.entity.TrackShareUrl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TrackApi {

    @GET("wxshare/geturl")
    suspend fun getShareUrl(
        @Query("trackId") trackId: String
    ): TrackShareUrl

    @GET("mine/trackdata")
    suspend fun getTrackListenInfo(
        @Query("trackId") trackId: String
    ): TrackListenInfo

    @GET("/album/info")
    suspend fun getAlbumInfo(
        @Query("albumId") albumId: String
    ): AlbumInfoNet

    @GET("/track/info")
    suspend fun getTrackInfo(
        @Query("trackId") trackId: String
    ): TrackInfoNet

    @GET("/track/text")
    suspend fun getTrackText(
        @Query("synckey") synckey: Long,
        @Query("trackId") trackId: String
    ): TrackSTTNet

    @GET("/tag/suggest")
    suspend fun suggestTags(@Query("query") query: String): TagSuggestResp

    /**
     * Returns a Call that can be run synchronously with execute() or asynchronously with
     * enqueue().
     */
    @GET("/tts/token")
    fun getTtsToken(): Call<WXTTSToken>

    @POST("/report/listen")
    suspend fun reportListenProgress(
        @Body listenProgressBody: ListenProgressBody
    ): BooleanResult

    @POST("/track/unlock")
    suspend fun unlockTrack(
        @Body unlockTrackRequestBody: UnlockTrackRequestBody
    ): UnlockTrackResponse

    /**
     * reportAppeal and reportOffline post to the same path; only the body type, and so its
     * serialized fields, differs.
     */
    @POST("report/comm")
    suspend fun reportAppeal(@Body albumAppealBody: AlbumAppealBody): MsgInfoRet

    @POST("report/comm")
    suspend fun reportOffline(@Body offlineReportBody: AlbumOfflineReportBody): MsgInfoRet

}
