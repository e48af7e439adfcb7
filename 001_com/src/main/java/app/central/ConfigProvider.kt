/*
 * Exposes one configuration object typed as a QMUI skin-apply listener.
 */
package app.central

import com.qmuiteam.qmui.skin.IQMUISkinApplyListener

interface ConfigProvider {
    val config: IQMUISkinApplyListener
}
