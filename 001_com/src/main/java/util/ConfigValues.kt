package util

import com.tencent.wehear.reactnative.util.KVEntity
import extensions.registerAutoRead

/**
 * The string stored under key in the native key-value store, read the way RNStorage.getItem reads
 * it (loginScoped picks the current account's store); null when nothing is stored.
 */
fun readConfigValue(key: String, loginScoped: Boolean): String? =
    KVEntity(key).registerAutoRead(loginScoped).value
