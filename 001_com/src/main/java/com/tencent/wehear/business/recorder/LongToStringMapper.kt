/*
 * Extension lambda that gives a Long's decimal string through toString.
 */
package com.tencent.wehear.business.recorder

val LongToStringMapper: Long.() -> String = {
    toString()
}
