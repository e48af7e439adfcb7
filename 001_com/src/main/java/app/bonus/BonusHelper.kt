/*
 * Collects the bonus tools: a shake detector that opens a bottom sheet, Compose helpers for a row
 * of buttons under a divider, layered enable checks, clipboard copy and zip sharing. Once
 * registered with a sensor, the listener's onSensorChanged consults isBonusEnabled, measures how
 * fast the three readings change and, past a threshold, builds a sheet through createShakeSheet,
 * holding it until dismissed so only one is open at a time. isDebugInfoEnabled requires
 * isBonusFeatureOn, which requires isBonusEnabled.
 */
package app.bonus

import app.central.AccountManager
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import extensions.registerAutoRead
import audio.player.AudioPlayer
import app.channel.ChannelManager
import androidx.compose.ui.res.colorResource
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.module.feature.BonusMode
import com.tencent.wehear.module.feature.FeatureShowDebugInfo
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.weread.component.feature.Features
import java.io.File
import kotlin.math.sqrt
import org.koin.core.context.GlobalContext
import app.pagepanel.SchemeStackViewModel
import app.sandbox.SandBox
import com.tencent.wehear.ui.theme.AppTheme
import theme.LocalThemeColors
import lifecycle.ActivityTracker

object BonusHelper {

    /**
     * Shared player reference; PlayerStateListener sets it back to null when this same player
     * starts buffering.
     */
    @JvmField
    var player: AudioPlayer? = null

    /**
     * Runs on first access to the object, so SandBox only gets the PCM play menu once something
     * touches BonusHelper.
     */
    init {
        SandBox.fileActionsProvider = PcmPlayMenuFactory
    }

    @JvmField
    val shakeListener: SensorEventListener = object : SensorEventListener {

        // All start at zero, so the first event's diff is the whole epoch time and its speed comes
        // out near zero; that event only seeds these values.
        private var lastX = 0f
        private var lastY = 0f
        private var lastZ = 0f
        private var lastTimeMs = 0L
        // Non-null while a shake sheet is showing, which blocks a second sheet until the dismiss
        // listener clears it.
        private var sheet: QMUIBottomSheet? = null

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

        override fun onSensorChanged(event: SensorEvent) {
            if (isBonusEnabled()) {
                val now = System.currentTimeMillis()
                val diff = now - lastTimeMs
                // Events less than 50 ms after the last accepted one are dropped without updating
                // the stored readings.
                if (diff < 50) return
                lastTimeMs = now
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                val xl = x - lastX
                val yl = y - lastY
                val zl = z - lastZ
                lastX = x
                lastY = y
                lastZ = z
                // change of acceleration per elapsed millisecond, scaled up
                val v = sqrt((xl * xl + yl * yl + zl * zl).toDouble()) / diff * 10000
                // Example: a change vector of length 30 over 60 ms gives 30 / 60 * 10000 = 5000,
                // just enough to trigger; the same change over 120 ms gives 2500 and is ignored.
                if (v >= 5000) {
                    Log.i("jdoe", "shake: $v")
                    if (sheet != null) return
                    // createShakeSheet returns null when there is no top activity, leaving sheet
                    // null so a later shake tries again.
                    sheet = createShakeSheet()
                    sheet?.setOnDismissListener {
                        sheet = null
                    }
                    sheet?.show()
                }
            }
        }
    }

    @Composable
    fun RowScope.ShowBonusButton(
        text: String, onClick: () -> Unit
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed = interactionSource.collectIsPressedAsState()
        // While pressed, the ripple gets Color.Unspecified and falls back to its default color;
        // otherwise it uses the theme's buttonRipple color.
        val rippleColor = if (isPressed.value) {
            Color.Unspecified
        } else {
            colorResource(LocalThemeColors.current.buttonRipple)
        }


        // weight(1f) splits the row equally among the buttons; the click wrapper is rebuilt only
        // when the onClick instance changes.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = rippleColor),
                    onClick = remember(onClick) { ClickActionWrapper(onClick) }
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = colorResource(LocalThemeColors.current.buttonText),
                fontSize = 16.sp
            )
        }
    }

    @Composable
    fun ShowBonusContainer(content: @Composable RowScope.() -> Unit) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.fillMaxWidth().height(52.dp)) {
                content()
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dividerHeight())
                    .background(colorResource(LocalThemeColors.current.divider))
            )
        }
    }

    fun isBonusEnabled(): Boolean {
        // With a channel id of zero or more, bonus needs a valid account session and the bonus
        // flag of an AccountSetting passed through registerAutoRead; a negative channel id enables
        // it outright.
        return if (ChannelManager.instance.getChannelId() >= 0) {
            GlobalContext.get().get<AccountManager>().isSessionValid() &&
                AccountSetting().also { registerAutoRead(it, true) }.bonus
        } else {
            true
        }
    }

    fun isBonusFeatureOn(): Boolean {
        return isBonusEnabled() && Features.get(BonusMode::class.java)
    }

    fun isDebugInfoEnabled(): Boolean {
        return isBonusFeatureOn() && Features.get(FeatureShowDebugInfo::class.java)
    }

    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).run {
            setPrimaryClip(ClipData.newPlainText("device", text))
        }
    }

    fun shareZipFile(context: Context, zipFilePath: String) {
        val file = File(zipFilePath)
        val uri: Uri
        // From API 24 on, a content URI from the FileProvider authority is shared; older versions
        // share the raw file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.tencent.wehear.fileprovider", file)
        } else {
            uri = Uri.fromFile(file)
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        share.addCategory(Intent.CATEGORY_DEFAULT)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        var mimeType = context.contentResolver.getType(uri)
        // The resolver's reported type wins; a null or empty type falls back to application/zip.
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = "application/zip"
        }
        share.setType(mimeType)
        // setType clears any data, so setDataAndType sets the URI and type together on the final
        // intent.
        share.setDataAndType(uri, mimeType)
        val resInfoList = context.packageManager
            .queryIntentActivities(share, 0)
        // Each app that can handle the share is granted read access to the URI explicitly.
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // Starting only when some activity resolves avoids ActivityNotFoundException when nothing
        // can receive the share.
        if (context.packageManager.queryIntentActivities(
                share, 0
            ).size > 0
        ) {
            context.startActivity(share)
        }
    }

    /**
     * Returns null without a top activity; otherwise a sheet on that activity with a new
     * SchemeStackViewModel and SheetContent wrapped in AppTheme.
     */
    fun createShakeSheet(): QMUIBottomSheet? =
        ActivityTracker.get().topActivity?.let { activity: Activity ->
            ComposeBottomSheet(
                context = activity,
                schemeFrameViewModel = SchemeStackViewModel(),
                content = { sheet: ComposeBottomSheet ->
                    AppTheme {
                        SheetContent(sheet, activity)
                    }
                },
            )
        }
}
