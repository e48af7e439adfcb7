/*
 * Defines an IllegalStateException subtype that carries only a message.
 */
package com.tencent.weread.ds.hear.offline

class OfflineRequestIgnoreException(msg: String) : IllegalStateException(msg)
