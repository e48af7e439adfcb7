/*
 * Gives any KoinComponent a Lazy AccountManager, resolved when its value is first read.
 */
package com.tencent.wehear.app

import app.central.AccountManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal fun KoinComponent.injectAccountManager(): Lazy<AccountManager> = inject<AccountManager>()
