package app.recorder

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Shows short or long toasts from any thread. Without a context the application (from Koin) is
 * used; a null or empty message shows nothing.
 */
object ToastUtil : KoinComponent {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, message: CharSequence?, isLong: Boolean = false) {
        if (message.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        val duration = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, duration).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, message, duration).show() }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun show(message: CharSequence?, isLong: Boolean = false) = showToast(get<Application>(), message, isLong)

    @JvmStatic
    @JvmOverloads
    fun showToast(message: CharSequence?, isLong: Boolean = false) = show(message, isLong)

    @JvmStatic
    @JvmOverloads
    fun showMessage(message: CharSequence?, isLong: Boolean = false) = show(message, isLong)

    @JvmStatic
    @JvmOverloads
    fun showDetailToast(message: CharSequence?, isLong: Boolean = false) = show(message, isLong)

    @JvmStatic
    fun showError(message: CharSequence?) = show(message)

    @JvmStatic
    fun showWithFlag(message: CharSequence?, isLong: Boolean) = show(message, isLong)

    @JvmStatic
    fun toast(message: CharSequence?) = show(message)

    /** Puts the play list of a play request into its extras: bundles.putPlayListInfo under the name callers use. */
    @JvmStatic
    @JvmOverloads
    fun putPlayListKey(bundle: android.os.Bundle, key: app.audio.connect.PlayListKey, extra: android.os.Bundle? = null) =
        bundles.putPlayListInfo(bundle, key, extra)
}
