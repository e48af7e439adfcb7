package ui.slider

import androidx.compose.runtime.DisposableEffectResult
import com.qmuiteam.qmui.skin.QMUISkinManager as SkinManager

/**
 * Removes listener from owner when the DisposableEffect that returned this is disposed.
 */
class ListenerDisposable(val owner: SkinManager, val listener: SkinManager.OnSkinChangeListener): DisposableEffectResult {
    override fun dispose() {
       owner.removeSkinChangeListener(listener)
    }
}
