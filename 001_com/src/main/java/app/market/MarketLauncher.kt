/*
 * Finds an app store on the device and opens a target app's page in it. findInstalledMarket merges
 * stores that answer the app-market launcher intent with every package in MarketRegistry, then
 * picks an installed one; openMarketPage builds a view intent aimed at that store; launchMarket
 * chains the two. The object keeps no state.
 */
package app.market

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils

object MarketLauncher {

    /**
     * An empty name gives false without a lookup; otherwise getPackageInfo throws for a package
     * that is not installed, which is caught and also gives false.
     */
    fun isInstalled(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) return false
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (packageInfo == null) {
            return false
        } else {
            return true
        }
    }

    fun findInstalledMarket(context: Context): MarketApp? {
        val ctx = context.getApplicationContext()
        // This set keeps insertion order and drops duplicates, so packages from the intent query
        // come first, followed by registry packages in map order; that order decides which
        // candidate wins.
        val set = mutableSetOf<String>()
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_APP_MARKET)
        val activities: List<ResolveInfo> = ctx.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in activities) {
            val packageName = try {
                resolveInfo.activityInfo.packageName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (!TextUtils.isEmpty(packageName)) {
                set.add(packageName)
            }
        }
        MarketRegistry.MARKET_PACKAGES.values.forEach {
            set.addAll(it)
        }
        val packages = set.toList()
        if (packages.isEmpty()) return null
        val pm = ctx.packageManager
        val markets = ArrayList<MarketApp>()
        // Example: if the query finds non-system store A and the registry adds system store B,
        // then B is returned; with no system store, A is returned. A package with no
        // applicationInfo or versionName throws here and is skipped.
        for (candidate in packages) {
            try {
                val packageInfo = ctx.packageManager.getPackageInfo(candidate, 0)
                val label = packageInfo.applicationInfo!!.loadLabel(pm).toString()
                val icon = packageInfo.applicationInfo!!.loadIcon(pm)
                val app = MarketApp(label, icon, packageInfo.packageName, packageInfo.versionName!!)
                // a preinstalled system market is preferred over any other
                if ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return app
                }
                markets.add(app)
            } catch (e: Throwable) {
                // packages that are not installed are skipped
            }
        }
        return markets.firstOrNull()
    }

    fun openMarketPage(
        context: Context,
        targetPackage: String,
        marketPkg: String
    ): Boolean {
        val samsung = MarketRegistry.MARKET_PACKAGES["samsung"]
        var found = false
        if (samsung != null) {
            loop@ for (it in samsung) {
                if (marketPkg == it) {
                    found = true
                    break@loop
                }
            }
        }
        if (found) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("samsungapps://ProductDetail/$targetPackage")
                ).apply {
                    // With an empty marketPkg no package is set, and the system picks any handler
                    // for the URI.
                    if (marketPkg.isNotEmpty()) {
                        setPackage(marketPkg)
                    }
                    // Needed because context need not be an Activity, and starting an activity
                    // from such a context without a new task throws.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // A missing handler throws ActivityNotFoundException, which is caught and gives
                // false.
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$targetPackage")
                ).apply {
                    if (marketPkg.isNotEmpty()) {
                        setPackage(marketPkg)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    fun launchMarket(context: Context, packageName: String): Boolean {
        // Gives false when no installed store is found.
        val market = findInstalledMarket(context) ?: return false
        return openMarketPage(context, packageName, market.packageName)
    }
}
