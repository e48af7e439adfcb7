package app.util2

import kotlinx.serialization.json.JsonObject

/** The object as plain Kotlin values (maps, lists, strings, numbers, booleans), key order kept. */
fun JsonObject.parseMap(): MutableMap<String, Any?> = CommonUtils.jsonObjectToMap(this)
