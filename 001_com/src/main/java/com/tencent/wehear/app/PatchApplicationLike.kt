/*
 * Wires Tinker patching into the application. initPatch installs Tinker with the app's load and
 * patch reporters, a default listener, PatchResultService and UpgradePatch. initPatchInMainProcess
 * wraps the default crash handler and starts the TinkerManager taken from Koin. Tinker's own
 * logging is redirected through TinkerLogBridge to the network logger. initPatchInMainProcess
 * needs Koin's GlobalContext started with a TinkerManager definition before it is called.
 */
package com.tencent.wehear.app

import android.app.Application
import android.content.Intent
import app.central.AppLoggers
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.wehear.module.tinker.PatchResultService
import com.tencent.wehear.module.tinker.TinkerManager
import com.tencent.tinker.lib.patch.UpgradePatch
import app.tinker.guard.TinkerCrashGuardHandler
import app.tinker.guard.TinkerLoadReporter
import app.tinker.guard.TinkerPatchReporter
import org.koin.core.context.GlobalContext

open class PatchApplicationLike(application: Application,
        tinkerFlags: Int,
        tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long,
        applicationStartMillisTime: Long,
        tinkerResultIntent: Intent) : DefaultApplicationLike(application,
    tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {


    /**
     * 在主进程内初始化tinker相关逻辑
     */
    fun initPatchInMainProcess() {
        AppLoggers.defaultLogger.error("PatchApplicationLike", "do initPatchInMainProcess")
        // The current handler is passed into the new guard, and the type check means repeated
        // calls never nest one guard inside another.
        if(Thread.getDefaultUncaughtExceptionHandler() !is TinkerCrashGuardHandler){//防内层包装覆盖外层逻辑
            Thread.setDefaultUncaughtExceptionHandler(TinkerCrashGuardHandler(this,Thread.getDefaultUncaughtExceptionHandler()))
        }
        GlobalContext.get().get<TinkerManager>().init()
    }


    /**
     * 初始化tinker补丁安装
     */
    fun initPatch() {
        AppLoggers.networkLogger.verbose("PatchApplicationLike", "do initPatch")
        TinkerLog.setTinkerLogImp(TinkerLogBridge())
        // Any throwable from the retry setup or the install is only logged, so application startup
        // goes on.
        try {
            com.tencent.tinker.lib.util.UpgradePatchRetry.getInstance(application).setRetryEnable(true)
            val loadReporter = TinkerLoadReporter(application)
            val patchReporter = TinkerPatchReporter(application)
            com.tencent.tinker.lib.tinker.TinkerInstaller.install(this,
                loadReporter,
                patchReporter,
                com.tencent.tinker.lib.listener.DefaultPatchListener(application),
                PatchResultService::class.java,
                UpgradePatch())
            com.tencent.tinker.lib.tinker.Tinker.with(application)
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.error("PatchApplicationLike", "run tinker install error, e:${e.stackTraceToString()}")
        }
    }

    /**
     * Adapts Tinker's printf-style log calls by formatting each message with String.format and its
     * arguments and sending it to networkLogger at the matching level; printErrStackTrace also
     * passes the throwable along.
     */
    class TinkerLogBridge() : TinkerLog.TinkerLogImp {
        override fun d(tag: String, msg: String, vararg obj: Any) {
            AppLoggers.networkLogger.debug(tag, String.format(msg, *obj))
        }

        override fun e(tag: String, msg: String, vararg obj: Any) {
            AppLoggers.networkLogger.error(tag, String.format(msg, *obj))
        }

        override fun i(tag: String, msg: String, vararg obj: Any) {
            AppLoggers.networkLogger.info(tag, String.format(msg, *obj))
        }

        override fun printErrStackTrace(
            tag: String,
            tr: Throwable,
            format: String,
            vararg obj: Any
        ) {
            AppLoggers.networkLogger.error(tag, String.format(format, *obj), tr)
        }

        override fun v(tag: String, msg: String, vararg obj: Any) {
            AppLoggers.networkLogger.verbose(tag, String.format(msg, *obj))
        }

        override fun w(tag: String, msg: String, vararg obj: Any) {
            AppLoggers.networkLogger.warn(tag, String.format(msg, *obj))
        }

    }
}
