package app.central

import android.content.Context
import com.tencent.wehear.core.central.HuaWeiVirtualChannelImpl
import device.DeviceUtil

class ChannelIdProvider(applicationContext: Context, buildService: ActionPair) : ChannelIdSource {
    private val delegate: ChannelIdSource = if (DeviceUtil.isHuawei()) {
        HuaWeiVirtualChannelImpl(applicationContext, buildService)
    } else {
        NoChannelIdProvider()
    }

    override suspend fun getChannelId(): String {
        return delegate.getChannelId()
    }
}
