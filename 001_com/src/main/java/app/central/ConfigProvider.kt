package app.central

import com.qmuiteam.qmui.skin.IQMUISkinApplyListener as Config

interface ConfigProvider {
    val config: Config
}
