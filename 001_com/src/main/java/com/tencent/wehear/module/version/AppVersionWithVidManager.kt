/*
 * Implements LogTagOwner with an empty body; kvService and account are public properties,
 * levelDbService is kept private, and the Application argument is accepted but not stored as a
 * property.
 */
package com.tencent.wehear.module.version

import android.app.Application
import com.tencent.wehear.core.storage.entity.Account
import app.activity.LogTagOwner
import app.central.PrefsProvider
import app.central.DynamicEntityStore

class AppVersionWithVidManager(
    application: Application,
    @Suppress("MemberVisibilityCanBePrivate") val kvService: PrefsProvider,
    @Suppress("MemberVisibilityCanBePrivate") val account: Account,
    private val levelDbService: DynamicEntityStore,
) : LogTagOwner {

}
