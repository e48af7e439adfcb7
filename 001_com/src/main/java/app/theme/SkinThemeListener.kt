package app.theme

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent

/**
 * The one listener on the app's skin manager: when the skin switches, the React Native pages are
 * told whether the new skin is the dark one (2).
 */
object SkinThemeListener : QMUISkinManager.OnSkinChangeListener {
    override fun onSkinChange(manager: QMUISkinManager, oldSkin: Int, newSkin: Int) {
        sendRNJSEvent(WRRCTNativeEvent.newThemeChanged(newSkin == 2))
    }
}
