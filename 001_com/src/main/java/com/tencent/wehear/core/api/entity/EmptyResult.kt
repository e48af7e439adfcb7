/*
 * Carries no fields; its adapter ignores the content of the object it reads.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmptyResult
