/*
 * String counterpart of BooleanConfigurationItem: the first getValue reads the key from the store
 * that ConfigStoreLoader picks, falls back to the default when the key is absent, and caches the
 * result. setValue loads before comparing.
 */
package app.configuration

import app.leveldb.CacheKey
import data.store.Key
import random.source.StateFactory
import state.MutableBooleanState
import state.MutableState

abstract class StringConfigurationItem(
    keyName: String,
    private val defaultValue: String
) : ConfigurationItem<String> {

    private val key: Key = CacheKey(keyName, kind = 3)
    private val loaded: MutableBooleanState = StateFactory.createBooleanState(false)
    private val valueFlow: MutableState<String> = StateFactory.createState(defaultValue)

    suspend fun getValue(): String {
        if (loaded.get()) {
            return valueFlow.value
        }

        valueFlow.value = ConfigurationItem.ConfigStoreLoader.load(this)
            .get(key) ?: defaultValue
        loaded.compareAndSet(false, true)
        return valueFlow.value
    }

    suspend fun setValue(value: String) {
        getValue()
        // getAndSet returns the previous value, so the store is written only when the string
        // changes; setting "a" twice writes once.
        if (valueFlow.getAndSet(value) != value) {
            ConfigurationItem.ConfigStoreLoader.load(this)
                .put(key, value)
        }
    }

}
