/*
 * Picks the channel-id source once, at construction: HuaWeiVirtualChannelImpl when BrandDetector
 * reports Huawei, otherwise NoChannelIdProvider, and forwards every getChannelId call to that
 * source.
 */
package app.central

import android.content.Context
import com.tencent.wehear.core.central.HuaWeiVirtualChannelImpl
import brand.BrandDetector

class ChannelIdProvider(applicationContext: Context, buildService: AppConfig) : ChannelIdSource {
    private val delegate: ChannelIdSource = if (BrandDetector.isHuawei()) {
        HuaWeiVirtualChannelImpl(applicationContext, buildService)
    } else {
        NoChannelIdProvider()
    }

    override suspend fun getChannelId(): String {
        return delegate.getChannelId()
    }
}
