/*
 * An unchecked exception carrying only an integer code, no message.
 */
package com.tencent.wehear.audio.domain

class ResourceReleasedException(val code: Int) : RuntimeException()
