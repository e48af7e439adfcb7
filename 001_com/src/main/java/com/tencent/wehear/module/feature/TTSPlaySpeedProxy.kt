/*
 * A marker type for a Feature that adds nothing beyond what Feature declares.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface TTSPlaySpeedProxy : Feature
