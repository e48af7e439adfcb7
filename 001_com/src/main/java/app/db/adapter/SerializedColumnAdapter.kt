/*
 * Stores any object as a JSON string column. decode parses the text into the given KClass through
 * AppJson.DEFAULT. encode picks a serializer from the value's runtime type in that same Json's
 * serializers module.
 */
package app.db.adapter

import com.squareup.sqldelight.ColumnAdapter
import app.toSerializer
import kotlin.reflect.KClass
import app.jsonmodel.AppJson

class SerializedColumnAdapter<T : Any>(val type: KClass<T>) : ColumnAdapter<T, String> {
    override fun decode(databaseValue: String): T {
        return AppJson.DEFAULT.decodeFromString(databaseValue, type, null)
    }

    override fun encode(value: T): String {
        val json = AppJson.DEFAULT.json
        return json.encodeToString(value.toSerializer(json.serializersModule), value)
    }
}
