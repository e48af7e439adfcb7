package com.tencent.wehear.combo.view

import android.content.Context
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import lib.ui.kit.util.AutoInflate

/**
 * 定义了一个 WindowInsetDispatchLayout
 * */
@AutoInflate
class KeyboardInsetDispatchLayout(context: Context): QMUIWindowInsetLayout(context)
