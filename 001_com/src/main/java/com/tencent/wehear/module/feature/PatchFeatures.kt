/*
 * Defines four distinct top-level Int constants, 0 through 3, each naming a patch rule.
 */
package com.tencent.wehear.module.feature

const val PATCH_RULE_BACKGROUND = 0
const val PATCH_RULE_SCREEN_OFF = 1
const val PATCH_RULE_IMMEDIATELY = 2
const val PATCH_RULE_USER = 3
