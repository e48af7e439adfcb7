package com.tencent.wehear.reactnative.modules

import app.central.AccountManager
import org.koin.core.scope.Scope as a_2

/**
 * Returns the result of the credential check, requesting both snsapi scopes.
 */
private suspend fun a_2.reloginCheck(): Boolean = get<AccountManager>().checkCredential(true, "snsapi_userinfo,snsapi_friend")
