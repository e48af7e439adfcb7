package com.tencent.wehear.module.share

import app.central.AccountManager

/** The share images leave the avatar out while there is no loaded user to draw it from. */
internal fun AccountManager.isAvatarHidden(): Boolean = getUserLiveData().value == null
