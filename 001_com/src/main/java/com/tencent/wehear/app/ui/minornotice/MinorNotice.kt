package com.tencent.wehear.app.ui.minornotice

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalThemeColors

/** The body of the teen-mode notice: what the mode is and how a guardian turns it on. */
val noticeContent: @Composable () -> Unit = {
    Text(
        text = "为呵护未成年人健康成长，本应用推出青少年模式。开启后部分功能将无法使用，请监护人主动选择并设置监护密码。",
        modifier = Modifier.padding(top = 16.dp),
        color = colorResource(LocalThemeColors.current.textSecondary),
        fontSize = 15.sp,
        lineHeight = 22.sp,
    )
}
