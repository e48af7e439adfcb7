package com.tencent.wehear.ui.editor

/**
 * How EditorHelper opens an editor: [requestFocus] moves the focus into the input when the
 * keyboard is asked for.
 */
class EditorConfig(val requestFocus: Boolean = true) {
    companion object {
        fun defaultConfig(): EditorConfig = EditorConfig()

        fun defaultMode(): EditorConfig = defaultConfig()
    }

    object Default {
        fun create(): EditorConfig = defaultConfig()
    }
}
