package app.member

import com.tencent.wehear.core.central.ShareExperienceCardInfo

/** The card's fields under the property names the member screens use. */
var ShareExperienceCardInfo.giftId: String?
    get() = getGiftId()
    set(value) = setGiftId(value)

val ShareExperienceCardInfo.icon: String? get() = getIcon()
