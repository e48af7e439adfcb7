/*
 * Retrofit interface for the pay and member endpoints. Each call is a suspend GET whose @Query
 * arguments become query-string parameters, and whose response body the Retrofit's converter turns
 * into the declared type. Instances come from PayApiDefinition, built on the session Retrofit.
 */
package app.pay

import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.central.UnsubscribeMemberInfo
import com.tencent.wehear.pay.MemberHistoryDataNet
import retrofit2.http.GET
import retrofit2.http.Query

internal interface PayApi {
    @GET("/pay/memberinfo")
    suspend fun getMemberInfo(@Query("forceRefresh") forceRefresh: Int): MemberInfo

    /**
     * On refresh the mediator calls this with synckey=0&maxIdx=0&count=60; on append it sends
     * count=20 with a time cursor.
     */
    @GET("/pay/memberhistory")
    suspend fun getMemberHistory(
        @Query("synckey") syncKey: Long,
        @Query("maxIdx") maxIdx: Long,
        @Query("count") count: Int
    ): MemberHistoryDataNet

    @GET("/pay/memberpriceinfo")
    suspend fun getMemberPriceInfo(): MemberPriceInfo

    @GET("/pay/membercancel")
    suspend fun getUnsubscribeMemberInfo(): UnsubscribeMemberInfo

    @GET("/pay/experiencecard")
    suspend fun getExperienceCard(
        @Query("opt") opt: String,
        @Query("sender") sender: Long
    ): ShareExperienceCardInfo

    @GET("/syvodex/info")
    suspend fun getSyvoDexInfo(@Query("source") source: String): SyvoDexInfo
}
