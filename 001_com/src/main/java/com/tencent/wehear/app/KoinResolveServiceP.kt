/*
 * Gives any KoinComponent a Lazy PrefsProvider, resolved when its value is first read.
 */
package com.tencent.wehear.app

import app.central.PrefsProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal fun KoinComponent.injectPrefsProvider(): Lazy<PrefsProvider> = inject<PrefsProvider>()
