/*
 * Sets up QMUI's skin manager for day and night themes. It takes the default instance for the
 * Android context, subscribes SkinThemeListener to skin changes and registers the light and dark
 * styles.
 */
package app.di2

import com.qmuiteam.qmui.skin.QMUISkinManager
import app.theme.SkinThemeListener
import com.tencent.wehear.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SkinThemeDefinition : (Scope, ParametersHolder) -> QMUISkinManager {
    override fun invoke(scope: Scope, params: ParametersHolder): QMUISkinManager {
        //日夜间皮肤管理器
        val skinManager: QMUISkinManager = QMUISkinManager.defaultInstance(scope.androidContext())
        // The default instance is shared, so each invocation adds this listener and both skins to
        // that same manager again.
        skinManager.addSkinChangeListener(SkinThemeListener)
        //light mode
        skinManager.addSkin(1, R.style.skin_white)
        //dark mode
        skinManager.addSkin(2, R.style.skin_dark)
        return skinManager
    }
}
