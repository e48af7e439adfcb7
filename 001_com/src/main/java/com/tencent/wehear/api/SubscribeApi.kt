package com.tencent.wehear.api

import com.tencent.wehear.core.api.entity.BooleanResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The subscribe endpoints: the list changed since a synckey, and adding or cancelling items.
 */
interface SubscribeApi {

    @GET("/subscribe/list")
    suspend fun fetchList(@Query("synckey") synckey: Long, @Query("type") type: Int): SubscribeListNet

    @POST("/subscribe/update")
    suspend fun update(@Body body: SubscribeUpdateReqBody): BooleanResult
}
