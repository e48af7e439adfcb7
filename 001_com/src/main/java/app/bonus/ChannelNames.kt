package app.bonus

import app.channel.ChannelManager

/** The channel manager object itself, under the name the bonus checks use. */
internal val ChannelManager.instance: ChannelManager get() = this
