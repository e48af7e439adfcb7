package app.datasource2

/** Lowercase hexadecimal text of the bytes, two digits each: {0x0f, 0xa0} gives "0fa0". */
fun ByteArray.hex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }
