package com.tencent.wehear.app

import app.skin.SkinManager
import qq.KoinComponent
import qq.inject

/**
 * Callers get the SkinManager through the returned Lazy's value.
 */
internal fun KoinComponent.injectSkinManager(): Lazy<SkinManager> = inject<SkinManager>()
