package app.central

import com.tencent.wehear.core.central.BusConfig
import com.tencent.wehear.core.central.BusResponse
import retrofit2.http.Body as a_2
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.GET as f_2
import retrofit2.http.Headers as k_2
import retrofit2.http.POST as o_2

interface BusApi {
    /**
     * Every call carries platform:1; only the batch send also declares gzip encoding.
     */
    @k_2(value = ["Content-Encoding: gzip", "platform:1"])
    @o_2(value = "/river/batch")
     suspend fun postBatch(
         @a_2 encodedEvents: ByteArray
    ): BusResponse

    @k_2(value = ["platform:1"])
    @f_2(value = "/river/config")
    suspend fun fetchBusConfig(): BusConfig

    /**
     * Unlike send, this takes one event as a string under the name content.
     */
    @e_2
    @k_2(value = ["platform:1"])
    @o_2(value = "/river/single")
    suspend fun postSingle(@c_2(value = "content") event: String): BusResponse
}
