package theme

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import app.di2.DeepLinkUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import org.koin.core.context.GlobalContext

/**
 * The app's light/dark mode on the QMUI skin manager: skin 1 is light and 2 is dark.
 */
val QMUISkinManager.mode: Int get() = currentSkin

fun QMUISkinManager.changeMode(mode: Int) = changeSkin(mode)

/** Switches to the mode of the system configuration (night mode gives 2, anything else 1). */
fun QMUISkinManager.applyDefaultNightModeFollowSystem(config: Configuration) =
    DeepLinkUtils.applyNightMode(this, config)

interface DarkModeStateListener {
    /** needRefresh is true when the mode actually changed. */
    fun onSkinModeChange(ctx: Context, newMode: Int, needRefresh: Boolean)
}

/** The skin listener registered for each mode listener, so remove takes off the same one. */
private val skinListeners = HashMap<DarkModeStateListener, QMUISkinManager.OnSkinChangeListener>()

fun QMUISkinManager.addDarkModeStateListener(listener: DarkModeStateListener) {
    if (skinListeners.containsKey(listener)) return
    val skinListener = QMUISkinManager.OnSkinChangeListener { _, oldSkin, newSkin ->
        listener.onSkinModeChange(GlobalContext.get().get<Application>(), newSkin, oldSkin != newSkin)
    }
    skinListeners[listener] = skinListener
    addSkinChangeListener(skinListener)
}

fun QMUISkinManager.removeDarkModeStateListener(listener: DarkModeStateListener) {
    skinListeners.remove(listener)?.let { removeSkinChangeListener(it) }
}
