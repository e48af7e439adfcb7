package device

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics

/**
 * Facts about the device the app runs on, as the device-info report and the channel lookup read them.
 */
object DeviceUtil {

    /** Build values as the system gives them; any of them may be null on an odd ROM. */
    class DeviceInfo(
        val model: String?,
        val brand: String?,
        val product: String?,
        val device: String?,
        val hardware: String?,
        val manufacturer: String?,
        val cpuAbi: String?,
        val cpuAbi2: String?,
    )

    @Suppress("DEPRECATION")
    fun getDeviceInfo(): DeviceInfo = DeviceInfo(
        Build.MODEL, Build.BRAND, Build.PRODUCT, Build.DEVICE, Build.HARDWARE,
        Build.MANUFACTURER, Build.CPU_ABI, Build.CPU_ABI2
    )

    fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    fun isHuawei(): Boolean =
        "huawei".equals(Build.MANUFACTURER, ignoreCase = true) || "huawei".equals(Build.BRAND, ignoreCase = true)
}
