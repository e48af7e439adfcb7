package com.tencent.wehear.app

import com.qmuiteam.qmui.skin.QMUISkinManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Callers get the QMUISkinManager through the returned Lazy's value.
 */
internal fun KoinComponent.injectSkinManager(): Lazy<QMUISkinManager> = inject<QMUISkinManager>()
