/*
 * IllegalStateException subtype whose message is always the same fixed text.
 */
package com.tencent.weread.ds.hear.voip.local

class NotInLocalRecordException : IllegalStateException("Not in local record now")
