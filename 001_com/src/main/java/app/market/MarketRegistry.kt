/*
 * Maps a short store key to the package names that store may be installed under; one key can list
 * several packages. MarketLauncher adds every listed package as a candidate and looks up one entry
 * by key to choose a URI scheme.
 */
package app.market

object MarketRegistry {
    val MARKET_PACKAGES: Map<String, Array<String>> = mapOf(
        "mi" to arrayOf("com.xiaomi.market"),
        "meizu" to arrayOf("com.meizu.mstore"),
        "huawei" to arrayOf("com.huawei.appmarket"),
        "oppo" to arrayOf("com.oppo.market", "com.heytap.market"),
        "vivo" to arrayOf("com.bbk.appstore"),
        "yyb" to arrayOf("com.tencent.android.qqdownloader"),
        "baidu" to arrayOf("com.baidu.appsearch"),
        "360" to arrayOf("com.qihoo.appstore"),
        "wdj" to arrayOf("com.wandoujia.phoenix2"),
        "uc" to arrayOf("com.UCMobile"),
        "anzhi" to arrayOf("com.anzhi.market"),
        "samsung" to arrayOf("com.sec.android.app.samsungapps"),
        "lenovo" to arrayOf("com.lenovo.leos.appstore")
    )
}
