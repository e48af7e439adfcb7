package app.bonus

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.central.SchemeMatcher
import app.getDeviceIdValue
import app.observer.KoinHolder
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

/**
 * Buttons that work on the current activity: the bonus settings page (registered as
 * "settingBonus") and copying the device id to the clipboard.
 */
@Composable
internal fun RowScope.ActivityBonusRow(sheet: ComposeBottomSheet, activity: Activity) {

    with(BonusHelper) {
        ShowBonusButton("Bonus 设置") {
            sheet.dismiss()
            KoinHolder.get().koin.get<SchemeMatcher>().matches(SchemeUrls.create("settingBonus", false).build())
        }
    }

    with(BonusHelper) {
        ShowBonusButton("复制设备ID") {
            BonusHelper.copyToClipboard(activity, getDeviceIdValue())
            Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show()
        }
    }
}
