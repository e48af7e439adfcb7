/*
 * Boolean setting cached in memory and persisted in a store: the first getValue reads the key, or
 * uses the default when nothing is stored, and marks the value loaded. setValue loads first so
 * that its comparison sees the stored value.
 */
package app.configuration

import app.leveldb.CacheKey
import app.storage.LevelDbOps
import data.store.Key
import data.store.Writer
import random.source.StateFactory
import state.MutableBooleanState

abstract class BooleanConfigurationItem(
    keyName: String,
    private val defaultValue: Boolean
) : ConfigurationItem<Boolean> {

    private val key: Key = CacheKey(keyName, kind = 3)
    internal val loaded: MutableBooleanState = StateFactory.createBooleanState(false)
    internal val valueFlow = StateFactory.createBooleanState(defaultValue)

    suspend fun getValue(): Boolean {
        if (loaded.get()) {
            return valueFlow.get()
        }

        val store = ConfigurationItem.ConfigStoreLoader.load(this)
        // The store is chosen by ConfigStoreLoader; a null read falls back to defaultValue.
        valueFlow.set(store.get(key, null)?.let(LevelDbOps::parseBoolean) ?: defaultValue)
        loaded.compareAndSet(false, true)
        return valueFlow.get()
    }

    suspend fun setValue(value: Boolean) {
        getValue()
        // compareAndSet(!value, value) fails when the cached value already equals value, so
        // setting true twice writes only once.
        if (valueFlow.compareAndSet(!value, value)) {
            LevelDbOps.writeBoolean(
                ConfigurationItem.ConfigStoreLoader.load(this) as Writer,
                key,
                value
            )
        }
    }

}
