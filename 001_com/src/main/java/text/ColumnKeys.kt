package text

/**
 * The key of one column of a stored entity: the entity's row key (which ends with "_") followed by
 * the column name, e.g. "account_vid_42_skey".
 */
fun getFinalColumnKey(rowKey: String, column: String): String = rowKey + column
