package com.tencent.wehear.app

import app.channel.ChannelManager
import app.configuration.ConfigurationItems

internal suspend fun updateAgreementFlag() {
    // The switch is on for every channel id except 65535, where it is off.
    ConfigurationItems.iLinkSwitch.setValue(ChannelManager.channelId != 65535)
}
