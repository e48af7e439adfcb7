/*
 * Declares Retrofit suspend endpoints that read and post account settings against the configured
 * base host, and fetch a feature configuration passing the gray flag as a query parameter.
 */
package app.feature

import com.tencent.wehear.core.api.entity.TeensModeUpdateResult
import com.tencent.wehear.module.account.AccountSettingBody
import com.tencent.wehear.module.account.FeatureConfig
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FeatureConfigApi {

    @GET("/config")
    suspend fun getAccountSettings(@Query("synckey") synckey: Long): AccountSettingBody

    @POST("/updateconfig")
    suspend fun updateAccountSettings(@Body accountSets: AccountSettingBody): TeensModeUpdateResult

    /**
     * These absolute URLs replace the Retrofit base URL, so the configured host is ignored here.
     */
    @GET("https://test.service.example/feature")
    suspend fun getTestFeatureConfig(@Query("isGray") isGray: Boolean): FeatureConfig

    @GET("https://service.example/feature")
    suspend fun getFeatureConfig(@Query("isGray") isGray: Boolean): FeatureConfig
}
