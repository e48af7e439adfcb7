/*
 * Returns whether this scope's AccountManager credential check passes.
 */
package com.tencent.wehear.reactnative.modules

import app.central.AccountManager
import org.koin.core.scope.Scope

private suspend fun Scope.reloginCheck(): Boolean = get<AccountManager>().checkCredential(true, "snsapi_userinfo,snsapi_friend")
