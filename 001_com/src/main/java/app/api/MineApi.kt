/*
 * Retrofit endpoints for the user's own page, account removal, welfare limits and stats, search
 * tips and notification sync. Every method suspends and returns the decoded body, so non-success
 * responses surface as exceptions instead of values.
 */
package app.api

import com.tencent.wehear.api.proto.MineInfoNet
import com.tencent.wehear.api.proto.NotiSyncBody
import com.tencent.wehear.api.proto.NotiSyncNet
import com.tencent.wehear.api.proto.SearchTipNet
import com.tencent.wehear.api.proto.WelfareAfterPlayLimitNet
import com.tencent.wehear.api.proto.WelfareGuideAfterPlayLimitNet
import com.tencent.wehear.api.proto.WelfareStat
import com.tencent.wehear.core.api.entity.ErrorInfoRet
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MineApi {

    @GET("/mine")
    suspend fun getMineInfo(): MineInfoNet

    @GET("/deregister")
    suspend fun deregister(): ErrorInfoRet

    @GET("/welfare/aftertimelimit")
    suspend fun getWelfareAfterPlayLimit(): WelfareAfterPlayLimitNet

    /**
     * Both values travel as query parameters named trackId and appver.
     */
    @GET("/welfare/guideAfterPlayLimit")
    suspend fun getGuideAfterPlayLimit(
        @Query("trackId") trackId: String,
        @Query("appver") appVer: String
    ): WelfareGuideAfterPlayLimitNet

    /** How many albums the user has received through the welfare of this album's gift. */
    @GET("/welfare/stat")
    suspend fun getWelfareStat(@Query("albumId") albumId: String): WelfareStat

    @GET("/store/searchtips")
    suspend fun getSearchTips(): SearchTipNet

    // 获取通知消息
    @POST("/notifications/sync")
    suspend fun syncNotifications(
        @Body notiSyncBody: NotiSyncBody
    ): NotiSyncNet

}
