/*
 * Stores in ILinkSwitchConfigItem whether the channel ID differs from 65535.
 */
package com.tencent.wehear.app

import app.channel.ChannelManager
import app.configuration.ILinkSwitchConfigItem

internal suspend fun updateAgreementFlag() {
    ILinkSwitchConfigItem.setValue(ChannelManager.getChannelId() != 65535)
}
