package com.tencent.wehear.platform.env

import app.central.AppConfig
import org.koin.core.context.GlobalContext

/** Whether the build shows its debug extras, as [AppConfig.isDebug] says. */
object DebugFlags {
    fun isEnabled(): Boolean = GlobalContext.get().get<AppConfig>().isDebug
}
