// Stand-in for the Tencent ad SDK ("Tangram", not served): no ad can be had, so loads answer an error.
package com.qq.e.tg.nativ;

/** A marker the SDK passes where no value is needed. */
public final class a_2 {
}
