/*
 * Retrofit interface for binding and unbinding a vendor push token on the server.
 */
package push.vendor

import com.tencent.wehear.core.api.entity.BooleanResult
import com.tencent.wehear.push.BindRomPushToken
import com.tencent.wehear.push.UnbindRomPushToken
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls post to the same path, so the server tells them apart only by the serialized body
 * type.
 */
interface PushTokenApi {
    /**
     * 更新厂商推送token
     */
    @POST("/updateConfig")
    suspend fun bindRomToken(@Body body: BindRomPushToken): BooleanResult

    /**
     * 取消厂商推送token绑定
     */
    @POST("/updateConfig")
    suspend fun unbindRomToken(@Body body: UnbindRomPushToken): BooleanResult
}
