/*
 * IllegalArgumentException subtype that only forwards the given message to its parent.
 */
package com.tencent.weread.ds.json

class JsonNormalizeException(message: String): IllegalArgumentException(message)
