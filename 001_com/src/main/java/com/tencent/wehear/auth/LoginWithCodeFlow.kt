/*
 * Runs the code login on the IO dispatcher and returns its login info.
 */
package com.tencent.wehear.auth

import com.tencent.wehear.core.api.LoginInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AuthServiceImpl.loginWithCodeFlow(wxCode: String): LoginInfo {
    return withContext(Dispatchers.IO) {
        loginWithCodeAction(wxCode)
    }
}
