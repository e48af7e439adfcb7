/*
 * Holds one optional account setting, read and written as JSON through a generated Moshi adapter.
 */
package com.tencent.wehear.module.account

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AccountSetting

@JsonClass(generateAdapter = true)
class AccountSettingBody(
    val accountsets: AccountSetting? = null,
)
