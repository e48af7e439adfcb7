package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

/**
 *
 * 修复规则
 */
interface FeaturePatchRule : Feature
