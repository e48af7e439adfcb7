/*
 * Retrofit interface that POSTs a RentaVexBody as the request body to /rtl/l and returns a
 * BooleanResult.
 */
package app.central

import com.tencent.wehear.core.api.entity.BooleanResult
import com.tencent.wehear.core.central.RentaVexBody
import retrofit2.http.Body
import retrofit2.http.POST

interface RtlLoggerApi {
    @POST("/rtl/l")
    suspend fun postLog(@Body body: RentaVexBody): BooleanResult
}
