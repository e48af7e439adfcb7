package com.tencent.wehear.api

import com.tencent.wehear.api.proto.LiveInfoNet
import com.tencent.wehear.api.proto.ReportBody
import com.tencent.wehear.core.api.entity.BooleanResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The live (FM) endpoints: a live's current info, and reports of listening events. */
interface LiveApi {
    @GET("/live/info")
    suspend fun fetchLiveInfo(@Query("albumId") albumId: String): LiveInfoNet

    @POST("/live/report")
    suspend fun report(@Body body: ReportBody): BooleanResult
}
