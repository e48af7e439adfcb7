/*
 * Renders a two-line header centered horizontally: a fixed label above the caller's title string,
 * both in medium weight. Each size is given in dp and converted to sp through the current density.
 * The resulting pixel size therefore matches the dp value no matter what font scale the user sets.
 */
package com.tencent.wehear.business.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import theme.LocalThemeColors
import ui.slider.NumberText
import androidx.compose.ui.res.colorResource

@Composable
public fun MemberCenterTitle(title: String): Unit {
    Column(
        Modifier.wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label uses the theme's primary text color at 14 dp, with an 18 dp line height.
        Text(
            "会员中心",
            color = colorResource(LocalThemeColors.current.primaryText),
            fontSize = with(LocalDensity.current) { 14.dp.toSp() },
            fontWeight = FontWeight.Medium,
            lineHeight = with(LocalDensity.current) { 18.dp.toSp() }
        )
        // The caller's title sits 1 dp below the label in the secondary text color, at 11 dp on a
        // 14 dp line height.
        NumberText(
            text = title,
            modifier = Modifier.padding(top = 1.dp),
            color = colorResource(LocalThemeColors.current.secondaryText),
            fontSize = with(LocalDensity.current) { 11.dp.toSp() },
            fontWeight = FontWeight.Medium,
            lineHeight = with(LocalDensity.current) { 14.dp.toSp() }
        )
    }
}
