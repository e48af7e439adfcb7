/*
 * Keeps non-null classes; a non-null argument that is not a Class throws.
 */
package com.tencent.wehear.business.setting

object NonNullClassFilter: Function1<Any?, Boolean> {
    override fun invoke(p1: Any?): Boolean {
        return (p1 as Class<*>?) != null
    }
}
