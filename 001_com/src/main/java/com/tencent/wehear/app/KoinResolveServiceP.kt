package com.tencent.wehear.app

import app.central.PrefsProvider
import qq.KoinComponent
import qq.inject

/**
 * Callers get the PrefsProvider through the returned Lazy's value.
 */
internal fun KoinComponent.injectPrefsProvider(): Lazy<PrefsProvider> = inject<PrefsProvider>()
