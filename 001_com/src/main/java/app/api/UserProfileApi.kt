/*
 * Retrofit endpoints to read a user profile, upload an avatar and update the user's own
 * information.
 */
package app.api

import com.tencent.wehear.api.ProfileNet
import com.tencent.wehear.api.UploadAvatarResp
import com.tencent.wehear.api.UserEditInfo
import com.tencent.wehear.api.UserEditInfoResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserProfileApi {

    @GET("profile/user")
    suspend fun getProfile(@Query("userVid") userVid: String): ProfileNet

    /**
     * An absolute URL here overrides the base URL, so this upload goes to a separate host.
     */
    @POST("https://files.example/upload")
    suspend fun uploadAvatar(
        @Body body: RequestBody,
        @Query("type") type: String
    ): UploadAvatarResp

    @POST("/mine/update")
    suspend fun updateUserInfo(@Body body: UserEditInfo): UserEditInfoResult

}
