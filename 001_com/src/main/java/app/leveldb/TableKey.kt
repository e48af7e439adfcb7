/*
 * Builds '#'-joined store keys for table content, per-token local table data and a sync key under
 * a response path, tagging them with kind 0, 1 or 2. value returns the text for every kind, so
 * kind only selects the toString label.
 */
package app.leveldb

import app.hear.jsontype.JsonType
import app.hear.jsontype.LevelJsonType
import data.store.Key

class TableKey : Key
{
	constructor(jsonType: JsonType, cid : String)
	{
		keyText = "table#${(jsonType as LevelJsonType).typeName}#$cid"
		kind = 0
	}
	// Kotlin templates write a null token or cid as "null", e.g. "table#T#local#null#null".
	constructor(jsonType: JsonType, token : String?, cid : String?)
	{
		keyText = "table#${(jsonType as LevelJsonType).typeName}#local#$token#$cid"
		kind = 1
	}
	constructor(path: String)
	{
		keyText = "self#cgiResp#$path#syncKey"
		kind = 2
	}
	private val keyText: String
	
	val kind : Int // [ 0 | 1 | 2 ]
	override val value: String get() = when(kind)
	{
		0 -> keyText
		1 -> keyText
		else -> keyText
	}

	override fun toString(): String = when(kind)
	{
		0 -> "JsonTypeLevelDBContentKey(value='$value')"
		1 -> "JsonTypeLevelDBLocalDataKey(value='$value')"
		else -> "CgiRespLevelDBSyncKey(value='$value')"
	}
}
