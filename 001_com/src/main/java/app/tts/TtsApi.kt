/*
 * Declares the Retrofit endpoint that posts a synthesis request body and returns the parsed
 * synthesis result.
 */
package app.tts

import com.tencent.wehear.module.tts.WXTTSRequestBody
import com.tencent.wehear.module.tts.WXTTSResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** TTS 合成接口:POST /aetts。 */
interface TtsApi {
    @POST("/aetts")
    fun synthesize(@Body body: WXTTSRequestBody): Call<WXTTSResult>
}
