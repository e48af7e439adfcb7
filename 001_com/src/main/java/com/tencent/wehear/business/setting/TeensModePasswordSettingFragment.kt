/*
 * Runs a full-screen page where the user types a four-digit password to turn teen mode on or off.
 * onCreateView puts a top bar above a ComposeView. TeensModePasswordSettingRoot reads the current
 * parentalControl flag and passes it to PasswordSettingContent as isTeens. That content gathers
 * the digits, and the fourth digit calls updateAccountSetting, which sends the new setting through
 * TeensModeController. On success the page shows a toast, notifies React Native and pops; on
 * failure onPasswordResult hands a message back to the Compose state, which shows it, highlights
 * the boxes and clears the digits.
 */
package com.tencent.wehear.business.setting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import app.cache.appScope
import extensions.registerAutoRead
import app.AppExtensionsKt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import app.central.AppLoggers
import app.central.TeensModeController
import theme.LocalThemeColors
import com.tencent.wehear.ui.theme.AppTheme
import widget.addBackButton
import app.recorder.ToastUtil.showToast

/**
 * Hosts a Compose password pad inside a view-based layout; each method that reads or writes the
 * setting builds its own AccountSetting instead of sharing one in a field.
 */
class TeensModePasswordSettingFragment : WehearFragment() {

    private lateinit var mTobBar: QMUITopBarLayout
    private lateinit var mContent: View
    var parentalPassword: String? = ""
    val passwordState: MutableState<String> = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every AccountSetting in this class is built the same way, with registerAutoRead(true),
        // before its parentalControl fields are read or written.
        val setting = AccountSetting().registerAutoRead(true)
        setting.parentalControl
        parentalPassword = setting.parentalControlPwd
    }

    override fun onCreateView(): View {
        // Top bar with a back button that pops the stack and an empty title; its background comes
        // from a skin attribute, not a fixed colour.
        mTobBar = QMUITopBarLayout(requireContext()).apply {
            id = View.generateViewId()
            fitsSystemWindows = true
            addBackButton(transitionType).onClick {
                popBackStack()
            }
            setTitle("")
            skin {
                background(R.attr.wh_skin_support_color_bg_02)
            }
        }
        // The ComposeView holds the whole password UI, and TeensModePasswordSettingRoot decides
        // which mode it shows.
        mContent = ComposeView(requireContext()).apply {
            id = View.generateViewId()
            setContent {
                TeensModePasswordSettingRoot()
            }
        }

        // Both children take ConstraintLayout params: the bar is pinned to the parent's top, and
        // the content runs from the bar's bottom to the parent's bottom, with height 0 so those
        // two constraints set its height.
        return WindowInsetBasicComponent(requireContext()).apply {
            addView(mTobBar, LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = PARENT_ID
            })
            addView(mContent, LayoutParams(
                0, 0
            ).apply {
                // This constraint points at mTobBar.id, which is why both views get generated ids
                // before they are added.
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
    }

    /**
     * Gives feedback after a failed submission and passes the message back to the Compose caller.
     * When isCountToUse is true it toasts msg and passes 800L to the vibrate helper, which is
     * skipped if the fragment has no context. onResult then gets isCountToUse as its first
     * argument and msg as its second. Every call in updateAccountSetting passes true, so
     * PasswordSettingContent always receives (true, message).
     */
    fun onPasswordResult(msg: String, isCountToUse: Boolean, onResult: ((isSucc: Boolean, pass: String) -> Unit)?) {
        if (isCountToUse) {
            showToast(msg, true)
            context?.let { AppExtensionsKt.vibrate(it, 800L) }
        }
        onResult?.invoke(isCountToUse, msg)
    }

    /**
     * isTeens is the current mode, so the new parentalControl is its opposite. With isTeens=false
     * the mode is switched on and pass becomes the new password; with isTeens=true the mode is
     * switched off and pass is the code to check. The request runs in lifecycleScope, so it is
     * cancelled if the fragment's lifecycle ends first.
     */
    fun updateAccountSetting(isTeens: Boolean, pass: String, onResult: ((isSucc: Boolean, pass: String) -> Unit)?) {
        val setting = AccountSetting().registerAutoRead(true)
        setting.parentalControl = !isTeens
        setting.parentalControlPwd = pass
        lifecycleScope.launch {
            appScope.get<TeensModeController>().updateTeensMode(setting) {
                AppLoggers.getDefaultLogger().i(this@TeensModePasswordSettingFragment.TAG, "is teens mode: ${setting.parentalControl}")
                // Success needs both succ == 1 and tennErr == 0; any other pair, even succ == 1
                // with a nonzero tennErr, takes the error branch.
                if (it.succ == 1 && it.tennErr == 0) {
                    // The toast wording follows the old mode: isTeens=false means the mode has
                    // just been switched on.
                    val text = when (isTeens) {
                        false -> "开启"
                        else -> "关闭"
                    }

                    showToast("青少年模式已$text", true)

                    // Sends the new state, !isTeens, to the React Native side before the page
                    // closes.
                    sendRNJSEvent(WRRCTNativeEvent.createTeenModeChanged(!isTeens))

                    this@TeensModePasswordSettingFragment.popBackStack()
                } else {
                    // Three error codes map to fixed messages; every other code gets a network
                    // hint whose wording depends on whether the user was setting a password or
                    // checking one.
                    when (it.tennErr) {
                        -2923 -> onPasswordResult("密码必须为纯数字", true, onResult)
                        -2921 -> onPasswordResult("密码错误，请重试", true, onResult)
                        -2922 -> onPasswordResult("超过重试次数", true, onResult)
                        else -> {
                            // parentalControl here holds the new value set above, so true means
                            // the user was setting a password to turn the mode on.
                            val text = if (setting.parentalControl) {
                                "设置密码失败，请检查网络"
                            } else {
                                "密码校验失败，请检查网络"
                            }
                            onPasswordResult(text, true, onResult)
                        }
                    }
                }
            }
        }
    }

    /**
     * Password page for one mode. password, text and toast are remembered with isTeens as the key,
     * so all three reset if a different mode is passed in. Digits typed into an invisible
     * TextField drive four display boxes. The fourth digit calls updateAccountSetting, and its
     * callback writes the returned message into text, sets toast and empties password.
     */
    @Composable
    fun PasswordSettingContent(isTeens: Boolean) {
        val password = remember(isTeens) { mutableStateOf(if (isTeens) "" else "") }
        // Default subtitle; the callback replaces it with the error message, which stays after
        // toast resets.
        val msg = if (isTeens) "关闭青少年模式，需验证独立密码" else "开启青少年模式，需设置独立密码"
        var text = remember(isTeens) { mutableStateOf(msg) }
        val toast = remember(isTeens) { mutableStateOf(false) }
        // LaunchedEffect keyed on isTeens requests focus once per mode, so the hidden field has
        // focus when the page opens.
        val focusRequester = FocusRequester()
        LaunchedEffect(isTeens) {
            focusRequester.requestFocus()
        }
        // Keyed on toast.value: when toast turns true the effect waits 1000 ms and then clears it,
        // which returns the boxes and subtitle to their normal colours. A new toast value restarts
        // the wait.
        LaunchedEffect(toast.value) {
            if (toast.value) {
                delay(1000)
                toast.value = false
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                if (isTeens) "输入密码" else "设置密码",
                modifier = Modifier.padding(start = 20.dp, top = 32.dp, end = 20.dp),
                fontSize = with(LocalDensity.current) { 26.dp.toSp() },
                fontWeight = FontWeight.Bold,
                lineHeight = with(LocalDensity.current) { 34.dp.toSp() },
                color = colorResource(LocalThemeColors.current.textPrimary)
            )
            // The subtitle is coloured primary while toast is true and textSecondary otherwise.
            Text(
                text.value,
                modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp),
                fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                fontWeight = FontWeight.Normal,
                lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                color = colorResource(
                    if (toast.value) LocalThemeColors.current.primary else LocalThemeColors.current.textSecondary
                )
            )
            Box(
                modifier = Modifier
                    .padding(start = 20.dp, top = 36.dp, end = 20.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                contentAlignment = Alignment.Center
            ) {
                // Invisible field that receives the typed digits; the boxes in the row only display them
                TextField(
                    value = password.value,
                    onValueChange = { value ->
                        if (value.length <= 4) {
                            // Input longer than four characters is dropped and the old value kept;
                            // only the length is checked, not which characters were typed. Typing
                            // clears toast, so the highlight moves straight back to the next empty
                            // box.
                            password.value = value
                            toast.value = false
                            // Submission fires on the change that reaches exactly four characters.
                            // The value stays at four until the callback clears it, so more typing
                            // is rejected meanwhile, though deleting is still accepted.
                            if (value.length == 4) {
                                // This callback runs only on the error path, because success pops
                                // the page; isSucc is true here since onPasswordResult is always
                                // called with isCountToUse true.
                                updateAccountSetting(isTeens, value) { isSucc, result ->
                                    if (isSucc) {
                                        text.value = result
                                        toast.value = true
                                        password.value = ""
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize().alpha(0f).focusRequester(focusRequester),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                // Box k (1 to 4) shows a dot once the length is at least k, and gets the thick
                // primary border when the length equals k-1, meaning it is the next slot. While
                // toast is true every box gets the primary border. Example: "37" puts dots in
                // boxes 1 and 2, highlights box 3 and leaves box 4 thin; at four digits no box is
                // highlighted unless toast is set.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The first box tests isNotEmpty instead of a length, so it is highlighted
                    // when nothing has been typed.
                    Box(
                        modifier = Modifier
                            .size(44.dp, 56.dp)
                            .border(
                                if (password.value.isNotEmpty() && !toast.value) 0.33.dp else 1.dp,
                                colorResource(
                                    if (password.value.isNotEmpty() && !toast.value) LocalThemeColors.current.border
                                    else LocalThemeColors.current.primary
                                ),
                                RoundedCornerShape(8.dp)
                            )
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (password.value.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .size(8.dp, 8.dp)
                                    .background(colorResource(LocalThemeColors.current.textPrimary), CircleShape)
                                    .clip(CircleShape)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .size(44.dp, 56.dp)
                            .border(
                                if (password.value.length != 1 && !toast.value) 0.33.dp else 1.dp,
                                colorResource(
                                    if (password.value.length != 1 && !toast.value) LocalThemeColors.current.border
                                    else LocalThemeColors.current.primary
                                ),
                                RoundedCornerShape(8.dp)
                            )
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (password.value.length >= 2) {
                            Box(
                                modifier = Modifier
                                    .size(8.dp, 8.dp)
                                    .background(colorResource(LocalThemeColors.current.textPrimary), CircleShape)
                                    .clip(CircleShape)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .size(44.dp, 56.dp)
                            .border(
                                if (password.value.length != 2 && !toast.value) 0.33.dp else 1.dp,
                                colorResource(
                                    if (password.value.length != 2 && !toast.value) LocalThemeColors.current.border
                                    else LocalThemeColors.current.primary
                                ),
                                RoundedCornerShape(8.dp)
                            )
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (password.value.length >= 3) {
                            Box(
                                modifier = Modifier
                                    .size(8.dp, 8.dp)
                                    .background(colorResource(LocalThemeColors.current.textPrimary), CircleShape)
                                    .clip(CircleShape)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .size(44.dp, 56.dp)
                            .border(
                                if (password.value.length != 3 && !toast.value) 0.33.dp else 1.dp,
                                colorResource(
                                    if (password.value.length != 3 && !toast.value) LocalThemeColors.current.border
                                    else LocalThemeColors.current.primary
                                ),
                                RoundedCornerShape(8.dp)
                            )
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (password.value.length >= 4) {
                            Box(
                                modifier = Modifier
                                    .size(8.dp, 8.dp)
                                    .background(colorResource(LocalThemeColors.current.textPrimary), CircleShape)
                                    .clip(CircleShape)
                            )
                        }
                    }
                }
            }
            // The forgot-password link appears only when the mode is being switched off, and it
            // only pops the page.
            if (isTeens) {
                Text(
                    "忘记密码",
                    modifier = Modifier.padding(top = 12.dp).clickable {
                        popBackStack()
                    },
                    fontSize = with(LocalDensity.current) { 15.dp.toSp() },
                    fontWeight = FontWeight.Normal,
                    lineHeight = with(LocalDensity.current) { 22.dp.toSp() },
                    color = colorResource(LocalThemeColors.current.primary),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    fun TeensModePasswordSettingRoot() {
        // The mode is read once, when Root first composes; nothing here changes isTeens, so the
        // page keeps that mode until it is recreated.
        val isTeens = remember {
            val setting = AccountSetting().registerAutoRead(true)
            mutableStateOf(setting.parentalControl)
        }
        AppTheme {
            PasswordSettingContent(isTeens.value)
        }
    }
}
