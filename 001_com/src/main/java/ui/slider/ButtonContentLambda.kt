/*
 * Composable renderer for the loading state. It passes the stored icon and fixed styling
 * parameters to d_2.a.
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
 * Loading 状态渲染。
 */
class ButtonContentLambda(
    private val icon: Any?,
    private val modifier: Modifier,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val label: String,
    private val colorFilter: ColorFilter,
    private val alpha: Float,
) {

    /**
     * The loading argument is never read, so the output depends only on constructor values.
     */
    @Composable
    operator fun invoke(loading: a_2.b_2) {
        // 图像模型为空时不渲染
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
