/*
 * Retrofit endpoints for posting event batches and single events and for fetching the bus config;
 * each request carries the platform:1 header.
 */
package app.central

import com.tencent.wehear.core.central.BusConfig
import com.tencent.wehear.core.central.BusResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface BusApi {
    /**
     * The header only declares gzip, so callers must pass bytes that are already compressed.
     */
    @Headers(value = ["Content-Encoding: gzip", "platform:1"])
    @POST(value = "/river/batch")
     suspend fun postBatch(
         @Body encodedEvents: ByteArray
    ): BusResponse

    @Headers(value = ["platform:1"])
    @GET(value = "/river/config")
    suspend fun fetchBusConfig(): BusConfig

    /**
     * Sends the event as the form field content.
     */
    @FormUrlEncoded
    @Headers(value = ["platform:1"])
    @POST(value = "/river/single")
    suspend fun postSingle(@Field(value = "content") event: String): BusResponse
}
