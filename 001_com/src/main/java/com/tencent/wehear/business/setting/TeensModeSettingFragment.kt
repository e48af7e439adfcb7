package com.tencent.wehear.business.setting

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.tencent.wehear.core.storage.entity.AccountSetting
import app.setting.TeensModePasswordAction
import extensions.registerAutoRead
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import theme.LocalThemeColors
import com.tencent.wehear.ui.theme.AppTheme
import widget.addBackButton

/**
 * Route "settingTeensMode": shows whether teens mode is on and opens "settingTeensModePassword",
 * where it is turned on or off with its password.
 */
class TeensModeSettingFragment : WehearFragment() {

    private lateinit var mTobBar: QMUITopBarLayout
    private lateinit var mContent: View
    val teensModeState: MutableState<Boolean> = mutableStateOf(false)

    override fun onCreateView(): View {
        mTobBar = QMUITopBarLayout(requireContext()).apply {
            id = View.generateViewId()
            fitsSystemWindows = true
            addBackButton(transitionType).onClick {
                popBackStack()
            }
            setTitle("青少年模式")
            skin {
                background(R.attr.wh_skin_support_color_bg_02)
            }
        }
        mContent = ComposeView(requireContext()).apply {
            id = View.generateViewId()
            setContent {
                AppTheme {
                    TeensModeSection(teensModeState.value)
                }
            }
        }
        return WindowInsetBasicComponent(requireContext()).apply {
            addView(mTobBar, LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = PARENT_ID
            })
            addView(mContent, LayoutParams(
                0, 0
            ).apply {
                topToBottom = mTobBar.id
                bottomToBottom = PARENT_ID
            })
            skin {
                background(R.attr.wh_skin_support_color_bg_02)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The password page changes the setting and pops back here, so it is read again each time.
        teensModeState.value = AccountSetting().registerAutoRead(true).parentalControl
    }

    @Composable
    fun TeensModeSection(enabled: Boolean) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                if (enabled) "青少年模式已开启" else "青少年模式未开启",
                modifier = Modifier.padding(start = 20.dp, top = 32.dp, end = 20.dp),
                fontSize = with(LocalDensity.current) { 26.dp.toSp() },
                fontWeight = FontWeight.Bold,
                color = colorResource(LocalThemeColors.current.textPrimary)
            )
            Box(
                modifier = Modifier
                    .padding(start = 20.dp, top = 36.dp, end = 20.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(LocalThemeColors.current.primary))
                    .clickable(onClick = TeensModePasswordAction(this@TeensModeSettingFragment, enabled)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    if (enabled) "关闭青少年模式" else "开启青少年模式",
                    fontSize = with(LocalDensity.current) { 16.dp.toSp() },
                    fontWeight = FontWeight.Bold,
                    color = colorResource(LocalThemeColors.current.textPrimary)
                )
            }
        }
    }
}
