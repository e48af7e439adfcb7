/*
 * Exposes its Application, PrefsProvider and DynamicEntityStore constructor arguments as public
 * properties and implements LogTagOwner with an empty body.
 */
package com.tencent.wehear.module.version

import android.app.Application
import app.activity.LogTagOwner
import app.central.PrefsProvider
import app.central.DynamicEntityStore

class AppVersionManager(
    val application: Application,
    val kvService: PrefsProvider,
    val levelDbService: DynamicEntityStore,
) : LogTagOwner {

}
