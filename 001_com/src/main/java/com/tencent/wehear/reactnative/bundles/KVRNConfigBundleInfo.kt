/*
 * Persistable entity, keyed by app version, that holds one RNConfigBundleInfo. Reads are lazy:
 * after setDynamicReader supplies a reader, the first bundleInfo get pulls the field from it,
 * unless a local set came first. The setter and getter bit sets record which fields were assigned
 * and which were already loaded. writeAssignedFieldTo writes only assigned fields, while eachField
 * writes all of them.
 */
package com.tencent.wehear.reactnative.bundles

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class KVRNConfigBundleInfo(val appVersion: String) : DynamicEntityWithAutoRead {

    private var __reader__: EntityPropertyReader? = null

    /**
     * Backing value for bundleInfo, and the value that eachField and writeAssignedFieldTo write.
     */
    private var storedBundleInfo: RNConfigBundleInfo? = null

    // bit 1 tracks bundleInfo, bit 0 tracks appVersion
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    var bundleInfo: RNConfigBundleInfo?
        get() {
            val reader = __reader__
            // Loads from the reader at most once and never after a set, so stored data does not
            // overwrite a local assignment.
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                val info = reader.readField(this, "bundleInfo", "bundleInfo", RNConfigBundleInfo::class.java)
                // A null read keeps the current value instead of clearing it.
                if (info != null) {
                    storedBundleInfo = info
                }
            }
            return storedBundleInfo
        }
        set(value) {
            __setterBitSet__.set(1)
            storedBundleInfo = value
        }


    override fun getPrimaryKey(): String = appVersion

    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "bundleInfo", "bundleInfo", storedBundleInfo, RNConfigBundleInfo::class.java)
        writer.putValue(this, "appVersion", "appVersion", appVersion, String::class.java)
        com.facebook.react.views.image.a_2.b(writer, 2, currentTimeMillis,
                "com.tencent.wehear.reactnative.bundles.KVRNConfigBundleInfo", "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        return when (name) {
            "bundleInfo" -> __setterBitSet__.get(1)
            "appVersion" -> __setterBitSet__.get(0)
            else -> false
        }
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        // onEnd receives 1 when bundleInfo was assigned and written, and 0 otherwise.
        var count = 1
        if (__setterBitSet__.get(1)) {
            writer.putValue(this, "bundleInfo", "bundleInfo", storedBundleInfo, RNConfigBundleInfo::class.java)
        } else {
            count = 0
        }
        writer.onEnd(count)
    }
}
