/*
 * Unregisters a skin-change listener from its QMUISkinManager when the DisposableEffect holding it
 * is disposed.
 */
package ui.slider

import androidx.compose.runtime.DisposableEffectResult
import com.qmuiteam.qmui.skin.QMUISkinManager

class ListenerDisposable(val owner: QMUISkinManager, val listener: QMUISkinManager.OnSkinChangeListener): DisposableEffectResult {
    override fun dispose() {
       owner.removeSkinChangeListener(listener)
    }
}
