package com.tencent.wehear.business.album

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * Asks the album screen to open the voice change dialog; trackId is the track it is for, empty for
 * the album's current one.
 */
class VoiceChangeEffect(val trackId: String) : Effect()
