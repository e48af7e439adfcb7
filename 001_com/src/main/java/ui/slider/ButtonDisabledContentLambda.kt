/*
 * Composable renderer for the failure state. It passes the stored icon and styling to d_2.a only
 * when enabled() returns false and the icon is non-null. Otherwise it emits nothing. The failure
 * argument is never read.
 */
package ui.slider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import k6.d_2
import ui.imageload.a_2

/**
 * 加载失败状态渲染，仅在 [enabled] 返回 false 时绘制。
 */
class ButtonDisabledContentLambda(
    private val enabled: () -> Boolean,
    private val icon: Any?,
    private val modifier: Modifier,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val label: String,
    private val colorFilter: ColorFilter,
    private val alpha: Float,
) {

    @Composable
    operator fun invoke(failure: a_2.a_3) {
        // enabled is evaluated on every composition, so its value at that moment decides whether
        // anything is drawn.
        if (!enabled()) {
            d_2.a(
                icon ?: return,
                modifier,
                alignment,
                contentScale,
                label,
                colorFilter,
                alpha,
            )
        }
    }
}
