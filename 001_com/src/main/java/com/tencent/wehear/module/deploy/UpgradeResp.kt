/*
 * Moshi model for an upgrade check reply that maps capitalised JSON keys to Kotlin fields. Every
 * field has a default, so missing keys still leave a usable object.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpgradeResp {
    @Json(name = "ForceUpdate")
    var forceUpdate: Int = 0

    @Json(name = "MD5")
    var md5: String = ""

    @Json(name = "MinVersion")
    var minVersion: Int = 10106589

    /**
     * The default is 86400 seconds, one day, used when the key is absent.
     */
    @Json(name = "NoticeIntervalSeconds")
    var noticeIntervalSeconds: Int = 24 * 60 * 60

    @Json(name = "Title")
    var title: String = ""

    @Json(name = "UpdateDesc")
    var updateDesc: String = ""

    @Json(name = "UpdateType")
    var updateType: Int = 0

    @Json(name = "UpdateURL")
    var updateUrl: String = ""

    @Json(name = "VersionCode")
    var versionCode: Int = 104

    @Json(name = "VersionName")
    var versionName: String = ""
}
