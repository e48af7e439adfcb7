package toast

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ToastStyles

/**
 * Toast content: an icon, the text and, when buttonText is not empty, a button. A tap anywhere
 * on it runs onButtonClick.
 */
@Composable
fun ActionToast(
    activity: Activity,
    iconRes: Int,
    text: String,
    style: ToastStyles = ToastStyles.primary,
    buttonText: String = "",
    onButtonClick: () -> Unit = {}
) {
    Row(
        Modifier.clickable(onClick = onButtonClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(20.dp))
        Text(text, Modifier.weight(1f).padding(start = 8.dp), color = style.textColor, fontSize = 14.sp)
        if (buttonText.isNotEmpty()) {
            Text(buttonText, Modifier.padding(start = 12.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Shows content over the bottom of this layout for duration ms, in a box with the given corner
 * radius and background, horizontalMargin dp from the sides and marginBottomDp dp from the bottom.
 */
fun ViewGroup.qmuiToast(
    duration: Long,
    horizontalMargin: Int,
    marginBottomDp: Float,
    radius: Int,
    background: Color,
    content: @Composable () -> Unit
) {
    val toastView = ComposeView(context).apply {
        setContent {
            Box(
                Modifier.fillMaxSize().padding(start = horizontalMargin.dp, end = horizontalMargin.dp, bottom = marginBottomDp.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                Box(Modifier.clip(RoundedCornerShape(radius.dp)).background(background)) {
                    content()
                }
            }
        }
    }
    addView(toastView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    postDelayed({ removeView(toastView) }, duration)
}
