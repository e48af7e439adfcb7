/*
 * Extends f_2 unchanged and is the receiver type of d_2.x bodies.
 */
package com.squareup.sqldelight

internal interface g_2<R> : f_2
