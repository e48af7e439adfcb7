/*
 * Builds '#'-joined store keys, one constructor per key family, and records the family in kind.
 * The value getter returns the same text for every kind, so kind only picks the label that
 * toString prints. The JsonType constructor casts to LevelJsonType, so any other JsonType throws
 * ClassCastException.
 */
package app.leveldb

import app.hear.jsontype.JsonType
import app.hear.jsontype.LevelJsonType
import data.store.Key

class CacheKey : Key
{
	constructor(jsonType: JsonType, id: String)
	{
		keyText = "table#${(jsonType as LevelJsonType).typeName}#extra#$id"
		kind = 1
	}
	constructor(scope: String?, name: String)
	{
		keyText = "cache#$scope#$name"
		kind = 0
	}
	// kind 4 builds a persistence cache key, any other kind a configuration key
	constructor(name: String?, kind: Int)
	{
		// Example: name "x" with kind 3 gives "config#x", and with kind 4 gives
		// "persistence#cache#x". A null name appears as the text "null".
		keyText = if (kind != 4) "config#$name" else "persistence#cache#$name"
		this.kind = kind
	}
	// A Long second argument picks this constructor, while an Int literal picks the (name, kind)
	// one, e.g. CacheKey("p", 5L) versus CacheKey("p", 5).
	constructor(path: String?, suffix: Long)
	{
		keyText = "self#cgiResp#$path#$suffix"
		kind = 2
	}
	
	private val keyText: String
	val kind : Int //0:cacheKey 1:tableExtras 2:cgiResp 3:config 4:persistence
	override val value: String
		get() = when(kind){ 0 -> keyText; 1 -> keyText; 2 -> keyText; 3 -> keyText; else -> keyText }

	override fun toString(): String = when(kind)
	{
		0 -> "CacheLevelDBKey(value='$value')"
		1 -> "JsonTypeLevelDBExtraKey(value='$value')"
		2 -> "CgiRespLevelDBResp(value='$value')"
		3 -> "ConfigurationLevelDBKey(value='$value')"
		else -> "PersistenceCacheLevelDBKey(value='$value')"
	}
}
