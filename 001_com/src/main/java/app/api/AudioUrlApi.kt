/*
 * Retrofit endpoint for a track's play information.
 */
package app.api

import com.tencent.wehear.api.proto.AudioUrlInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AudioUrlApi {

    /**
     * Returns a Call the caller must execute or enqueue; every argument is a query parameter.
     */
    @GET("/getplayinfo")
    fun getPlayInfo(
        @Query("trackId") trackId: String,
        @Query("type") type: Int,
        @Query("model") model: String,
        @Query("quality") quality: Int,
        @Query("sign") sign: String
    ): Call<AudioUrlInfo>

}
