package com.tencent.wehear.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * The device fingerprint sent with multi-factor sign-in: a SHA-256 hex digest of the Android id
 * and the build's identity, stable for one device and install.
 */
object MfaId {
    @SuppressLint("HardwareIds")
    fun get(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val source = listOf(androidId, Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT).joinToString("|")
        return MessageDigest.getInstance("SHA-256").digest(source.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
