package com.tencent.wehear.app

import app.central.AccountManager
import qq.KoinComponent
import qq.inject

/**
 * Callers get the AccountManager through the returned Lazy's value.
 */
internal fun KoinComponent.injectAccountManager(): Lazy<AccountManager> = inject<AccountManager>()
