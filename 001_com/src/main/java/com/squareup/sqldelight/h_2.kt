/*
 * Extends f_2 unchanged and is the receiver type of d_2.I bodies.
 */
package com.squareup.sqldelight

interface h_2 : f_2
