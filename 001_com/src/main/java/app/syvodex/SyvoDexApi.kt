/*
 * Declares the Retrofit call that posts an exchange request and returns share info.
 */
package app.syvodex

import com.tencent.wehear.core.central.ShareInfoWrapper
import com.tencent.wehear.module.syvodex.SyvoDexExchangeRequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface SyvoDexApi {

    /**
     * The suspend call throws on network or HTTP failure.
     */
    @POST("/syvodex/exchange")
    suspend fun exchange(
      @Body body: SyvoDexExchangeRequestBody
    ): ShareInfoWrapper

}
