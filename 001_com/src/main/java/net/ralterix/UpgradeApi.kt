package net.ralterix

import com.tencent.wehear.module.deploy.PatchUrlResult
import com.tencent.wehear.module.deploy.UpgradeResp
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 升级相关 HTTP 接口。
 */
interface UpgradeApi {

    /**
     * 查询测试版本信息。
     *
     * @param productId 产品 ID
     * @param brand 设备品牌
     * @param model 设备型号
     * @param ignoresCache 是否忽略服务端缓存
     */
    @GET("/test-flight/query")
    suspend fun checkUpgrade(
        @Query("productId") productId: Int,
        @Query("brand") brand: String,
        @Query("model") model: String,
        @Query("ignoresCache") ignoresCache: Int,
    ): UpgradeResp

    /**
     * 获取补丁下载地址。
     */
    @GET("/feconfig/android/patch?productId=104")
    suspend fun fetchPatchUrl(): PatchUrlResult
}
