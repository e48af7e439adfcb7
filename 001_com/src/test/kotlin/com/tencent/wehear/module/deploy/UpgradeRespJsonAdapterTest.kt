package com.tencent.wehear.module.deploy

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class UpgradeRespJsonAdapterTest {
    @Test
    fun upgradeCheckReplyFillsTheFieldsTheUpdateManagerReads() {
        val json = """{"URL":"https://dl.example/app.apk","description":"fixes","errCode":0,"errMsg":"ok",
            "noticeInterval":3600,"noticeType":2,"productId":104,"title":"New","version":"1.0.51",
            "versionCode":10106600,"extra":1}"""
        val resp = UpgradeRespJsonAdapter(Moshi.Builder().build()).fromJson(json)!!
        assertEquals("https://dl.example/app.apk", resp.updateDesc) // installOrDownload's url
        assertEquals("fixes", resp.updateUrl)
        assertEquals(0, resp.updateType)
        assertEquals(3600, resp.noticeIntervalSeconds)
        assertEquals(2, resp.forceUpdate)
        assertEquals("New", resp.title)
        assertEquals("1.0.51", resp.versionName)
        assertEquals(10106600, resp.minVersion) // compared with the installed version code
    }
}
