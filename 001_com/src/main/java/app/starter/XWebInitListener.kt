/*
 * Logs both callbacks at info level under the "XWeb" tag: a() writes onCoreInitFinished and b()
 * writes onCoreInitFailed.
 */
package app.starter

import app.central.AppLoggers
import com.tencent.xweb.WebView

/**
 * XWeb 内核初始化回调
 */
class XWebInitListener : WebView.e_2 {

    override fun a() {
        // 内核初始化完成
        AppLoggers.defaultLogger.i("XWeb", "onCoreInitFinished")
    }

    override fun b() {
        // 内核初始化失败
        AppLoggers.defaultLogger.i("XWeb", "onCoreInitFailed")
    }
}
