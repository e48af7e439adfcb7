package brand

import android.os.Build

/**
 * Tells the phone's maker from Build.MANUFACTURER or Build.BRAND, case-insensitively; sub-brands
 * count as their maker (Honor as Huawei, Redmi as Xiaomi).
 */
object BrandDetector {
    private fun matches(vararg names: String): Boolean =
        names.any { Build.MANUFACTURER.equals(it, ignoreCase = true) || Build.BRAND.equals(it, ignoreCase = true) }

    fun isHuawei(): Boolean = matches("huawei", "honor")

    fun isXiaomi(): Boolean = matches("xiaomi", "redmi")

    fun isOppo(): Boolean = matches("oppo", "realme", "oneplus")

    fun isVivo(): Boolean = matches("vivo", "iqoo")

    fun isMeizu(): Boolean = matches("meizu")
}
