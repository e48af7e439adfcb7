package ui.slider

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tencent.wehear.R
import theme.LocalThemeColors

/**
 * A dialog card: the title (when [showTitle]), the [content], then a row with the [cancel] and
 * [sure] buttons, which call [onCancel] and [onConfirm].
 */
@Composable
fun ConfirmDialog(
    title: String,
    sure: String,
    cancel: String,
    showTitle: Boolean = true,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit,
) {
    val colors = LocalThemeColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.wehear_bg_basic_sheet_1))
            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showTitle) {
            Text(
                text = title,
                color = colorResource(colors.textPrimary),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
        content()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            DialogButton(cancel, colors.hintBackground, colors.textPrimary, Modifier.weight(1f), onCancel)
            DialogButton(sure, colors.primary, R.color.wehear_bg_basic_sheet_1, Modifier.weight(1f), onConfirm)
        }
    }
}

@Composable
private fun DialogButton(text: String, background: Int, textColor: Int, modifier: Modifier, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(colorResource(background))
            .clickable(onClick = onClick)
            .padding(top = 12.dp),
        color = colorResource(textColor),
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
}
