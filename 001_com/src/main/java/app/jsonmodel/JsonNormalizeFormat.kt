/*
 * Walks a JSON value side by side with a JSON "standard" that describes its shape. normalize
 * replaces each nested object typed by a "_key" with the local id that localization.localize
 * returns. decode turns such ids back into objects through localization.resolveObject. Normalizing
 * goes depth-first and records one entry per typed object; only after the whole tree is walked are
 * the changed entries registered by type and then either assigned back along their paths or
 * decoded again from the root. Decoding runs sibling elements concurrently in localization.scope
 * and awaits them in order. Malformed standards or values raise DataSourceException with
 * INVALID_FORMAT and the described path.
 */
package app.jsonmodel

import audit.AuditResult
import com.tencent.weread.ds.error.DataSourceException
import scope.ok
import tracking.createTracker
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.coroutineContext
import app.logger
import tracking.Tracker

private const val loggerTag = "JsonNormalizeFormat"

/**
 * Error code carried by every exception built by the three wrongTypeException overloads.
 */
private const val INVALID_FORMAT = 10015

/**
 * A getter, so logger is read again on each use rather than captured once.
 */
private val defaultLog get() = logger

/**
 * Pairs the data source, used to localize and resolve objects, with the root standard that both
 * normalize and decode start from.
 */
class JsonNormalizeFormat internal constructor(internal val localization: SyncDataSource, val standard: JsonObject) {
    // resolves local ids back into full objects following the standard
    suspend fun decode(element: JsonElement): JsonElement {
        val auditScope = ok(coroutineContext)
        // Falls back to "_key", then to an empty string, when the root standard has no "_uuid".
        val uuid = standard["_uuid"]?.toString() ?: standard["_key"]?.toString() ?: ""
        // auditId stays null when ok finds no audit scope in the context, and the endAudit call
        // below is then skipped.
        val auditId = auditScope?.beginAudit(7, uuid, element.toString())
        val tracker = createTracker(0)
        // The one tracker is threaded through every recursive decode call, and its count goes into
        // the audit result.
        val result = decodeElement(standard, element, RootPathNode(), tracker)
        if(auditId != null) auditScope?.endAudit(auditId, AuditResult(tracker.count, 0))
        return result
    }

    suspend fun normalize(value: JsonObject, needsDecode: Boolean): JsonObject {
        defaultLog.info(loggerTag, "normalize: start")
        val auditScope = ok(coroutineContext)
        val uuid = standard["_uuid"]?.toString() ?: ""
        val auditId = auditScope?.beginAudit(6, uuid, value.toString())

        // Filled in visit order; an object's own entry is added after those of its schema
        // children.
        val normalized = arrayListOf<NormalizeEntry>()
        val rootPath = RootPathNode()
        // If the root standard is typed, element is a local id primitive; otherwise it is an
        // object whose typed descendants are replaced by ids.
        val element = normalizeElement(standard, value, rootPath, normalized)
        defaultLog.info(loggerTag, "normalize: normalize id over, size:" + normalized.size)

        val typeItemsMap = hashMapOf<String, HashSet<DomainId>>()
        normalized.forEach { (_, _, type, result, id) ->
            if (result.localizeJob?.await() ?: result.isChanged) {
                // Groups the local id together with the source id under the type key, creating the
                // set on first use.
                typeItemsMap.compute(type) { _, value ->
                    (value ?: hashSetOf()).also {
                        it.add(DomainId(result.localId, id))
                    }
                }
            }
        }
        // register changed ids grouped by type
        localization.registerTypes(typeItemsMap)
        if(auditId != null) auditScope?.endAudit(auditId, AuditResult(normalized.size, 0))

        // Without decoding, each entry's buffer (children already ids, plus "_localId") is passed
        // to its path node's assign.
        if (!needsDecode) {
            normalized.forEach { (store, path) ->
                path.assign(store)
            }
            defaultLog.info(loggerTag, "normalize: reset over")
            // Falls back to element when the root path has no rootObject; jsonObject throws if
            // element is not an object.
            return rootPath.rootObject ?: element.jsonObject
        }

        // Decoding restarts from the root standard, so the ids just produced are resolved back
        // into objects.
        val json = decode(element).jsonObject
        defaultLog.info(loggerTag, "normalize: decode over")
        return json
    }

    private suspend fun normalizeElement(
        standard: JsonElement,
        value: JsonElement,
        path: PathNode,
        normalized: ArrayList<NormalizeEntry>,
    ): JsonElement = when {
        // Branch order matters: a null standard or null value passes through before any type
        // check, and a primitive standard always throws.
        standard == JsonNull -> {
            defaultLog.warn(
                loggerTag,
                "normalize: null standard, ignored, stack ${path.describePath()}",
            )
            value
        }

        value == JsonNull -> {
            defaultLog.warn(
                loggerTag,
                "normalize: null value for standard $standard, ignored, stack ${path.describePath()}",
            )
            value
        }

        // array standard -> process each element
        standard is JsonArray && value is JsonArray -> normalizeArray(standard, value, path, normalized)

        standard is JsonArray ->
            throw wrongTypeException(value, standard, path)

        standard is JsonObject && value is JsonObject -> normalizeObject(standard, value, path, normalized)

        standard is JsonObject ->
            throw wrongTypeException(value, standard, path)

        else -> throw wrongTypeException(standard, path)
    }

    private suspend fun normalizeArray(
        standard: JsonArray,
        value: JsonArray,
        path: PathNode,
        normalized: ArrayList<NormalizeEntry>,
    ): JsonArray {
        // Only the first element of a standard array describes the items; an empty standard array
        // throws even when the value is empty.
        val elementStandard = standard.firstOrNull()
            ?: throw wrongTypeException(path, "empty standard array $standard")

        if (value.isEmpty()) return JsonArray(emptyList())

        val buffers = ArrayList<JsonElement>(value.size)
        // Sequential: each child's ArrayPathNode sees the shared buffers holding exactly the items
        // before its index.
        value.forEachIndexed { index, element ->
            val result = normalizeElement(elementStandard, element, ArrayPathNode(path, buffers, index), normalized)
            buffers += result
        }

        return JsonArray(buffers)
    }

    private suspend fun normalizeObject(
        standard: JsonObject,
        value: JsonObject,
        path: PathNode,
        normalized: ArrayList<NormalizeEntry>,
    ): JsonElement {
        // An empty standard object accepts the value unchanged.
        if (standard.isEmpty()) return value

        val type = standard["_key"] ?: JsonNull
        val needGuid = type == JsonNull
        // Copying the value keeps keys the standard does not mention.
        val buffers = HashMap<String, JsonElement>(value)
        // Only keys present in both standard and value are recursed; keys missing from the value
        // are skipped.
        if (needGuid) { // no type key: normalize each child in place
            standard.forEach { (key, childStandard) ->
                val childValue = value[key] ?: return@forEach
                val result = normalizeElement(childStandard, childValue, ObjectPathNode(path, buffers, key), normalized)
                buffers[key] = result
            }
            return buffers.toJsonObject()
        }

        // For example, standard {"_key":"book","_idAttribute":"bookId"} with value {"bookId":"42"}
        // gives typeKey "book", idField "bookId" and the id read from "42"; each missing,
        // non-string or empty piece throws.
        val typeKey = asString(type) ?: throw wrongTypeException(value, standard, path, "wrong type $type for _key in standard")
        if (typeKey.isEmpty()) throw wrongTypeException(type, standard, path, "empty type $type for _key in standard")

        val idAttribute = standard["_idAttribute"]
        val idField = idAttribute?.let { asString(it) }
            ?: throw wrongTypeException(idAttribute, standard, path, "wrong id field $idAttribute for _idAttribute in standard")
        if (idField.isEmpty()) throw wrongTypeException(idAttribute, standard, path, "empty id field $idAttribute for _idAttribute in standard")

        val idSource = value[idField] ?: throw wrongTypeException(value, standard, path, "wrong id field $idField in $value for standard")
        val idValue = asString(idSource) ?: throw wrongTypeException(value, standard, path, "wrong id field $idField in $value for standard")

        // An absent schema is only logged, an object schema normalizes the listed children first,
        // and any other JSON kind throws.
        val scheme: JsonElement = standard["schema"] ?: JsonNull
        if (scheme is JsonNull) {
            defaultLog.info(loggerTag, "normalizeObject: null schema for standard $standard, ignored, stack ${path.describePath()}")
        } else if (scheme is JsonObject) {
            scheme.forEach { (key, childStandard) ->
                val childValue = value[key] ?: return@forEach
                val result = normalizeElement(childStandard, childValue, ObjectPathNode(path, buffers, key), normalized)
                buffers[key] = result
            }
        } else {
            throw wrongTypeException(scheme, standard, path, "wrong scheme json type $scheme for standard")
        }

        // localize receives the object after its children became ids.
        val resolved = localization.localize(typeKey, idValue, buffers.toJsonObject())
        // The entry keeps the same buffers map, so the "_localId" set below is visible when the
        // entry is assigned later.
        normalized += NormalizeEntry(buffers, path, typeKey, resolved, idValue)
        val resolvedId = resolved.localId.toJsonElement()
        buffers["_localId"] = resolvedId
        // The parent stores the local id in place of this object.
        return resolvedId
    }

    private suspend fun decodeElement(
        standard: JsonElement,
        value: JsonElement,
        path: PathNode,
        tracker: Tracker,
    ): JsonElement = when {
        // Mirrors normalizeElement, except that an object standard accepts any value kind and
        // leaves the checks to decodeObject.
        standard == JsonNull -> {
            defaultLog.warn(
                loggerTag,
                "decode: null standard, ignored, stack ${path.describePath()}",
            )
            value
        }

        value == JsonNull -> {
            defaultLog.warn(
                loggerTag,
                "decode: null value for standard $standard, ignored, stack ${path.describePath()}",
            )
            value
        }

        // array standard -> process each element
        standard is JsonArray && value is JsonArray -> decodeArray(standard, value, path, tracker)

        standard is JsonArray ->
            throw wrongTypeException(value, standard, path)

        // object standard, value may be an object or a primitive id
        standard is JsonObject -> decodeObject(standard, value, path, tracker)

        else -> throw wrongTypeException(standard, path)
    }

    private suspend fun decodeArray(
        standard: JsonArray,
        value: JsonArray,
        path: PathNode,
        tracker: Tracker,
    ): JsonArray {
        // Same rule as normalizeArray: the first element is the item standard and an empty
        // standard throws.
        val elementStandard = standard.firstOrNull()
            ?: throw wrongTypeException(path, "empty standard array $standard")

        if (value.isEmpty()) return JsonArray(emptyList())

        // decode every element first
        val buffers = ArrayList<JsonElement>(value.size)
        // Every item is started before any is awaited, so items decode concurrently; awaiting in
        // index order keeps the output in input order.
        val results = List(value.size) { index ->
            localization.scope.async(coroutineContext) {
                decodeElement(elementStandard, value[index], ArrayPathNode(path, buffers, index), tracker)
            }
        }
        results.forEach { buffers += it.await() }

        return JsonArray(buffers)
    }

    private suspend fun decodeObject(
        standard: JsonObject,
        value: JsonElement,
        path: PathNode,
        tracker: Tracker,
    ): JsonElement {
        if (standard.isEmpty()) return value // unknown standard for the element, allow any value regardless of its type
        // A null value decodes to null whatever the standard says.
        if (value is JsonNull) return JsonNull
        if (value is JsonObject) { // decode every value in the map first
            val buffers = HashMap<String, JsonElement>(value)
            // Iterates the standard's keys, not the value's; a key missing from the value is
            // decoded as JsonNull, which decodeElement returns unchanged.
            val results = standard.mapValues { (key, childStandard) ->
                localization.scope.async(coroutineContext) {
                    decodeElement(
                        childStandard,
                        value[key] ?: JsonNull,
                        ObjectPathNode(path, buffers, key),
                        tracker,
                    )
                }
            }
            // Each result overwrites the copied entry, while keys that only the value has stay as
            // they were.
            for ((key, result) in results) buffers[key] = result.await()
            return buffers.toJsonObject()
        }
        // Anything other than an object or null must be a primitive id to look up.
        if(value !is JsonPrimitive) throw wrongTypeException(value, standard, path)
        val type = standard["_key"] ?: JsonNull
        if (type == JsonNull) {
            throw wrongTypeException(value, standard, path, "null type element $value for standard")
        }
        val requestedTypeKey = asString(type)
            ?: throw wrongTypeException(type, standard, path, "wrong type $type for _key in standard")
        if (requestedTypeKey.isEmpty()) {
            throw wrongTypeException(type, standard, path, "empty type $type for _key in standard")
        }

        // True only when "_useExtra" is a primitive reading as boolean true; absent or any other
        // content gives false.
        val useExtraMark = standard["_useExtra"]?.let { it as? JsonPrimitive }?.booleanOrNull == true

        val result = localization.resolveObject(requestedTypeKey, value, useExtraMark)
        tracker.reset()
        // An id with no stored object decodes to null instead of failing.
        if (result == null) {
            defaultLog.info(loggerTag, "decodeObject: select no value $requestedTypeKey ${value} in standard $standard, stack ${path.describePath()}")
            return JsonNull
        }

        val scheme = standard["schema"] ?: JsonNull
        if (scheme is JsonNull) {
            defaultLog.info(loggerTag, "decodeObject: null schema for standard $standard, ignored, stack ${path.describePath()}")
        } else if (scheme is JsonObject) {
            // The resolved object is decoded against the schema at the same path, so ids stored
            // inside it are resolved in turn.
            return decodeObject(scheme, result, path, tracker)
        } else {
            throw wrongTypeException(scheme, standard, path, "wrong scheme json type $scheme for standard")
        }

        return result
    }

    /**
     * Used when the standard itself is unusable and no value is involved.
     */
    private fun wrongTypeException(
        node: PathNode,
        message: String,
    ) = DataSourceException(INVALID_FORMAT, message + ", stack ${node.describePath()}")

    /**
     * Appends the standard and the path to the given message, or to a default message about the
     * value's type.
     */
    private fun wrongTypeException(value: JsonElement?, standard: JsonElement, node: PathNode, message: String? = null) =
        DataSourceException(
            INVALID_FORMAT,
            (message ?: "wrong value json type $value for standard")
                    + " $standard, stack ${node.describePath()}",
        )

    /**
     * Raised when the standard is neither null, an array nor an object.
     */
    private fun wrongTypeException(standard: JsonElement, node: PathNode) =
        DataSourceException(
            INVALID_FORMAT,
            "wrong standard json type $standard, stack ${node.describePath()}",
        )
}
