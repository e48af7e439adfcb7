package device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * The parts a device id is made from: the Android id, the build's identity and the app's package.
 */
object DeviceIdUtils {
    /** A new random id for this install. */
    fun generateInstallId(context: Context): String = UUID.randomUUID().toString().replace("-", "")

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The same text for one device until a factory reset changes its Android id or a system update its build fingerprint. */
    fun getDeviceFingerprint(context: Context): String =
        listOf(getAndroidId(context), Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT).joinToString("|")

    /** Version 2 ids bind the fingerprint to this app's package. */
    fun generateDeviceIdV2(context: Context, fingerprint: String): String = "${context.packageName}|$fingerprint"
}
