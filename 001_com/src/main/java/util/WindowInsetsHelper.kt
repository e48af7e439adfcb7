package util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

/** Window inset handling through QMUIWindowInsetHelper, under the names the views call. */
object WindowInsetsHelper {
    /** Pads the view by the given inset types (e.g. status bars), and consumes them as told. */
    @JvmStatic
    fun applyInsets(view: View, insetTypes: Int, consumeInsets: Boolean, useMargin: Boolean) =
        QMUIWindowInsetHelper.handleWindowInsets(view, insetTypes, consumeInsets, useMargin)

    /** Hands the given inset types to handler each time the window insets change. */
    @JvmStatic
    fun applyInsetsListener(
        view: View,
        insetTypes: Int,
        handler: QMUIWindowInsetHelper.InsetHandler,
        consumeInsets: Boolean,
        ignoreVisibility: Boolean,
        ignoreNotExists: Boolean
    ) = QMUIWindowInsetHelper.handleWindowInsets(view, insetTypes, handler, consumeInsets, ignoreVisibility, ignoreNotExists)

    /** Pads the view by the insets. */
    @JvmField
    val defaultListener: QMUIWindowInsetHelper.InsetHandler = QMUIWindowInsetHelper.consumeInsetWithPaddingHandler

    /** Runs onInsets each time the window insets reach the view; consumes them when told. */
    @JvmStatic
    fun applyWindowInset(view: View, onInsets: () -> Unit, consume: Boolean) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            onInsets()
            if (consume) WindowInsetsCompat.CONSUMED else insets
        }
    }
}
