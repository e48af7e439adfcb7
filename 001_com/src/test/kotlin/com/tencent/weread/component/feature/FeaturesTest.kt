package com.tencent.weread.component.feature

import app.feature.GroupFeatureList
import com.tencent.wehear.module.feature.FeatureAutoPlayWhenSchemeConfigWithAutoPlay
import com.tencent.wehear.module.feature.FeatureHttpTimeout
import com.tencent.wehear.module.feature.FeaturePodcastProfileAuthorVid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FeaturesTest {
    private class MapStorage : FeatureStorage {
        val values = HashMap<String, Any?>()
        override fun isDebug() = false
        override fun getBoolean(key: String, defaultValue: Boolean) = values[key] as Boolean? ?: defaultValue
        override fun getInt(key: String, defaultValue: Int) = values[key] as Int? ?: defaultValue
        override fun getString(key: String, defaultValue: String?) = values[key] as String? ?: defaultValue
        override fun putBoolean(key: String, value: Boolean) { values[key] = value }
        override fun putInt(key: String, value: Int) { values[key] = value }
        override fun putString(key: String, value: String?) { values[key] = value }
    }

    @Test
    fun switchReadsItsDefaultUntilRemoteConfigSetsItsKey() {
        Features.init(MapStorage(), FeaturesFactoryImpl())
        assertEquals(10, Features.get<Int>(FeatureHttpTimeout::class.java))
        Features["http_timeout"] = 20
        assertEquals(20, Features.get<Int>(FeatureHttpTimeout::class.java))
        assertTrue(FeatureHttpTimeout::class.java in GroupFeatureList(Groups.CONFIG))
    }

    @Test
    fun authorVidAndAutoPlayKeepTheirOwnValues() {
        Features.init(MapStorage(), FeaturesFactoryImpl())
        Features["auto_play_track"] = false
        Features["podcast_profile_author_vid"] = "42"
        assertEquals(false, Features.get<Boolean>(FeatureAutoPlayWhenSchemeConfigWithAutoPlay::class.java))
        assertEquals("42", Features.get<String>(FeaturePodcastProfileAuthorVid::class.java))
    }
}
