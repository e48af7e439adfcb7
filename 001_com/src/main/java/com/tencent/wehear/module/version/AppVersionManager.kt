package com.tencent.wehear.module.version

import android.app.Application
import app.activity.LogTagOwner
import service.KVService
import service.LevelDbService

/**
 * Only keeps these three services as private properties; the class body declares no other members.
 */
class AppVersionManager(
    private val application: Application,
    private val kvService: KVService,
    private val levelDbService: LevelDbService,
) : LogTagOwner {

}
