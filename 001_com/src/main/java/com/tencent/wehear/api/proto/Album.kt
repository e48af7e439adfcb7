/*
 * Defines the three unlock-track option values as string constants.
 */
package com.tencent.wehear.api.proto

const val UNLOCK_TRACK_OPT_PRE_SHARE = "preShare"
const val UNLOCK_TRACK_OPT_SHARE = "share"
const val UNLOCK_TRACK_OPT_UNLOCK = "unlock"
