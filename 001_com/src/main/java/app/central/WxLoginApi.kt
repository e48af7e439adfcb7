/*
 * Reports whether Wx is installed and runs a suspending login for an app id that returns a
 * nullable string.
 */
package app.central

interface WxLoginApi {
    fun isWxInstalled(): Boolean
    suspend fun wxLogin(appId: String): String?
}
