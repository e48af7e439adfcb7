/*
 * Retrofit service for sign-in covering account login, guest login, token refresh, and fetching a
 * ticket for a nonce. Guest login and refresh also come as Call forms, which the caller must
 * execute or enqueue itself; the other endpoints suspend.
 */
package app.api.chlog

import com.tencent.wehear.core.api.GuestLoginPostBody
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.api.LoginPostBody
import com.tencent.wehear.core.api.RefreshTokenPostBody
import com.tencent.wehear.core.api.TicketResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    @POST("/login")
    suspend fun login(@Body loginInfo: LoginPostBody): LoginInfo

    @POST("/guestLogin")
    fun guestLoginCall(@Body guestLoginInfo: GuestLoginPostBody): Call<LoginInfo>

    @GET("/wxticket")
    suspend fun wxTicket(@Query("nonceStr") nonceStr: String): TicketResult

    /**
     * Uses the same /login path as login; only the body type differs.
     */
    @POST("/login")
    fun refreshToken(@Body refreshInfo: RefreshTokenPostBody): Call<LoginInfo>

    @POST("/guestLogin")
    suspend fun guestLogin(@Body guestLoginInfo: GuestLoginPostBody): LoginInfo
}
