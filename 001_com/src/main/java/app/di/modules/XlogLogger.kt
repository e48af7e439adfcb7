/*
 * Writes log lines through Xlog, prefixing each message with the category in brackets and passing
 * the current pid, thread id and main-thread id. Verbose, warn and error resolve Xlog from Koin
 * and then call the static Xlog.logWrite2. Info and wtf call methods on the resolved instance.
 * Debug messages reach Xlog only when the AppConfig flavorId is negative.
 */
package app.di.modules

import android.os.Looper
import android.os.Process
import android.util.Log
import app.central.AppConfig
import app.central.Logger2
import com.tencent.mars.xlog.Xlog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class XlogLogger(private val category: String) : Logger2, KoinComponent {
    override fun v(tag: String, message: String) {
        get<Xlog>()
        Xlog.logWrite2(
            0, tag, "", "", 0,
            Process.myPid(), Process.myTid().toLong(),
            Looper.getMainLooper().thread.id,
            "[$category]$message"
        )
    }

    override fun d(tag: String, message: String) {
        // AppConfig is looked up on every debug call, so a change in flavorId applies from the
        // next message.
        if (GlobalContext.get().get<AppConfig>().flavorId < 0) {
            get<Xlog>().a(tag, "", "", 0, Process.myPid(), Process.myTid().toLong(), Looper.getMainLooper().thread.id, "[$category]$message")
        } else {
            Process.myPid()
            Process.myTid()
            Looper.getMainLooper().thread.id
            if (com.tencent.mars.xlog.a_2.a != null) {
                Process.myPid()
                Process.myTid()
                Looper.getMainLooper().thread.id
            }
        }
    }

    override fun i(tag: String, message: String) {
        get<Xlog>().b(tag, "", "", 0, Process.myPid(), Process.myTid().toLong(), Looper.getMainLooper().thread.id, "[$category]$message")
    }

    override fun w(tag: String, message: String) {
        get<Xlog>()
        Xlog.logWrite2(
            3, tag, "", "", 0,
            Process.myPid(), Process.myTid().toLong(),
            Looper.getMainLooper().thread.id,
            "[$category]$message"
        )
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        // When there is a throwable, its full stack-trace text is appended after a semicolon and a
        // newline. Without one, the prefixed message goes out unchanged.
        val msg = if (throwable != null) {
            "[$category]$message;\n${Log.getStackTraceString(throwable)}"
        } else {
            "[$category]$message"
        }
        get<Xlog>()
        Xlog.logWrite2(
            4, tag, "", "", 0,
            Process.myPid(), Process.myTid().toLong(),
            Looper.getMainLooper().thread.id,
            msg
        )
    }

    /**
     * Unlike the other methods, this one sends the message without the category prefix and with an
     * empty tag.
     */
    override fun wtf(message: String) {
        get<Xlog>().b("", "", "", 0, Process.myPid(), Process.myTid().toLong(), Looper.getMainLooper().thread.id, message)
    }
}
