/*
 * Fetches bundle configuration in one suspending Retrofit call, passing its integer as the hbc
 * query.
 */
package app.api

import com.tencent.wehear.reactnative.bundles.RNConfigBundleInfo
import retrofit2.http.GET
import retrofit2.http.Query

interface ReactBundleApi {

    @GET("/feconfig/wehear/getBundles")
    suspend fun getBundles(
        @Query("hbc") hbc: Int,
    ): RNConfigBundleInfo

}
