/*
 * Retrofit service that posts a CHLogPostBody to a fixed absolute URL and gets back an
 * EmptyResult.
 */
package app.api.chlog

import com.tencent.wehear.core.api.CHLogPostBody
import com.tencent.wehear.core.api.entity.EmptyResult
import retrofit2.http.Body
import retrofit2.http.POST

interface ChLogApi {
    @POST("https://oss.app.example/hera/chlog")
    suspend fun postLog(@Body info: CHLogPostBody): EmptyResult
}
