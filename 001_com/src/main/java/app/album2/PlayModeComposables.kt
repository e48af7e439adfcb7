/*
 * Draws the play-mode selector. One composable lays out a row of icon labels, each shifted one
 * width further right. The other draws a rounded highlight block at a given start offset. Both
 * take a width in Dp, so the block sits under item i when its offset is i times that width.
 */
package app.album2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors
import theme.ThemeColors

object PlayModeComposables {

  val playModeItemsComposable: @Composable (Dp, Int, Int) -> Unit = @Composable { width, modes, currentMode ->
    var offsetX = 0.dp
    // Indices 0 and 1 get their own icon and label. Every index from 2 up gets the loop icon and
    // label, so any mode past the third repeats it.
    for (index in 0 until modes) {
      labelWithIcon(
        when (index) {
          0 -> R.drawable.icon_contents_order
          1 -> R.drawable.icon_contents_reverseorder
          else -> R.drawable.icon_contents_loop
        },
        when (index) {
          0 -> "向下播"
          1 -> "向上播"
          else -> "单曲循环"
        },
        currentMode == index,
        offsetX.value,
        width.value
      )
      // With width 80.dp, index 2 starts at 160.dp.
      offsetX += width
    }
  }

  // 选中项的背景块，按偏移量放到对应的播放模式下
  val playModeHeaderComposable: @Composable (Dp, Dp) -> Unit = @Composable { width, offset ->
    Box(
      Modifier
        .padding(start = offset)
        .width(width)
        .fillMaxHeight()
        .clip(RoundedCornerShape(10))
        .background(colorResource(LocalThemeColors.current.indicatorColor))
    )
  }
}

// The selected play mode's block stands out from the slider track in the card colour.
private val ThemeColors.indicatorColor: Int get() = cardBackground
