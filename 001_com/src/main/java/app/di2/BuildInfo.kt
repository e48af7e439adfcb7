/*
 * Supplies fixed build values through AppConfig. channel, baseUrl, isDebug and versionCode are
 * constants. flavorId comes from ChannelManager and isProduction from BuildConfig.isWeTest, both
 * read on each access.
 */
package app.di2

import app.build.BuildConfig
import app.central.AppConfig
import app.channel.ChannelManager

class BuildInfo : AppConfig {
    override val channel: String
        get() = "2f1542bb64b08a492027ff9ec1c4fb2bd376a98d"

    override val flavorId: Int
        get() = ChannelManager.getChannelId()

    override val isProduction: Boolean
        get() = BuildConfig.isWeTest

    override val baseUrl: String
        get() = "1.0.50"

    override val isDebug: Boolean
        get() = false

    override val versionCode: Int
        get() = 10106589
}
