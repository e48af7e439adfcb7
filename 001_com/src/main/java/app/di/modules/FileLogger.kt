/*
 * Writes tagged log lines into a per-process log file by attaching a memory-cached, size-limited
 * file appender to a shared named logger, and can move the current file into a backup folder.
 * Construction fetches or creates the logger for logName from FLoggerRegistry, then wraps the
 * FileAppender in AppenderPrinter, CachedPrinter and SizeLimitPrinter and adds that chain to the
 * logger. The logging methods forward straight to that logger. The tag getter copies the live file
 * aside and then deletes it.
 */
package app.di.modules

import app.central.AliasHolder
import app.central.TaggedLogger
import app.flogger.AppenderPrinter
import app.flogger.CachedPrinter
import app.flogger.DefaultFLogger
import app.flogger.FLogger
import app.flogger.FLoggerRegistry
import app.flogger.FileAppender
import app.flogger.SizeLimitPrinter
import app.io.FileUtils
import app.text.logDirPath
import org.koin.core.component.KoinComponent
import java.io.File

class FileLogger(private val logName: String, privateKey: String) : TaggedLogger, KoinComponent {

    /**
     * Name of the live file: alias "x" and logName "main" give "wh-x-main.log". The backup name
     * built in tag puts logName before the alias instead.
     */
    val logFileName: String = "wh-${AliasHolder.processType.alias}-$logName.log"

    // One logger per name, shared through the registry
    private val mLogger: FLogger = synchronized(FLoggerRegistry::class.java) {
        require(logName.isNotEmpty()) { "name is null or empty" }
        FLoggerRegistry.loggers.getOrPut(logName) { DefaultFLogger() }
    }

    private val filePrinter = FileAppender(logDirPath, logFileName, 2, privateKey)

    init {
        // Each instance adds its own chain, so every FileLogger built with the same name attaches
        // another appender to that shared logger.
        mLogger.addAppender(
            SizeLimitPrinter(CachedPrinter(AppenderPrinter(filePrinter), memoryCache), 50_000_000L, 0.75)
        )
    }

    override fun wtf(message: String) {
        // FLogger 不支持 wtf
        mLogger.i("", message)
    }

    override fun v(tag: String, message: String) {
        mLogger.v(tag, message)
    }

    override fun d(tag: String, message: String) {
        mLogger.d(tag, message)
    }

    override fun i(tag: String, message: String) {
        mLogger.i(tag, message)
    }

    override fun w(tag: String, message: String) {
        mLogger.w(tag, message)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        mLogger.e(tag, message, throwable)
    }

    /**
     * Copies the live file into backup/<logName>/ and returns the copy's path. Null when a
     * directory can't be made, the live file is missing or empty, or the copy fails.
     */
    override val tag: String?
        get() {
            val dir = File(logDirPath, "backup")
            if (!FileUtils.ensureDir(dir)) return null
            val targetDir = File(dir, logName)
            if (!FileUtils.ensureDir(targetDir)) return null
            val srcFile = File(logDirPath, logFileName)
            if (!srcFile.exists() || srcFile.length() <= 0) return null
            val target = File(targetDir, "wh-${logName}-${AliasHolder.processType.alias}-${System.currentTimeMillis()}.log")
            // The copy and the delete both run while holding filePrinter's monitor. A nonzero
            // copyFile result leaves the live file in place and yields null.
            synchronized(filePrinter) {
                if (FileUtils.copyFile(srcFile, target) == 0) {
                    srcFile.delete()
                } else {
                    return null
                }
            }
            return target.absolutePath
        }

    companion object {
        /**
         * Lives in the companion, so the CachedPrinters of all FileLogger instances share this one
         * cache.
         */
        private val memoryCache: CachedPrinter.Cache = CachedPrinter.LimitedCache(500)
    }
}
