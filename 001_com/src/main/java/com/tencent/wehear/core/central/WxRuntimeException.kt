/*
 * Unchecked exception that only passes its nullable message on to RuntimeException.
 */
package com.tencent.wehear.core.central

class WxRuntimeException(msg: String?) : RuntimeException(msg)
