package com.tencent.wehear.api

import com.tencent.wehear.api.proto.RecommendTrackListNet
import retrofit2.http.GET
import retrofit2.http.Query

/** Recommended tracks for a scene, with their albums and users. */
interface RecommendApi {
    @GET("/recommend/tracks")
    suspend fun getRecommendTracks(
        @Query("count") count: Int,
        @Query("scene") scene: String,
        @Query("albumId") albumId: String,
    ): RecommendTrackListNet
}
