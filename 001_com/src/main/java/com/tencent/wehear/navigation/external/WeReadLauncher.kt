package com.tencent.wehear.navigation.external

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.market.MarketLauncher
import app.recorder.ToastUtil

/**
 * Opens a scheme in the reader app: in the app when it is installed, otherwise through the market,
 * with a toast when the market cannot be launched either (as PlayerCommandToNative113 does).
 */
object WeReadLauncher {
    private const val PACKAGE_NAME = "com.tencent.weread"

    fun launch(context: Context, scheme: String) {
        if (MarketLauncher.isInstalled(context, PACKAGE_NAME)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (!MarketLauncher.launchMarket(context, PACKAGE_NAME)) {
            ToastUtil.show("请先安装微信读书")
        }
    }
}
