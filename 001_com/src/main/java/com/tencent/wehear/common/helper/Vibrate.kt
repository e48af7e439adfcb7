package com.tencent.wehear.common.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** Length of the tap feedback, in ms. */
private const val TAP_VIBRATION_MS = 15L

/**
 * A short tap vibration, as feedback for a press. Does nothing on devices without a vibrator or
 * when the app does not hold the VIBRATE permission.
 */
@Suppress("DEPRECATION")
fun vibrate(context: Context) {
    if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) return
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(TAP_VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(TAP_VIBRATION_MS)
    }
}
