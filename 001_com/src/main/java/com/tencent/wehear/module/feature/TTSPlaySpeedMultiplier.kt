/*
 * An empty Feature subtype; when its storage key is written, FeatureManager's store nulls
 * PlaySpeedConfig.featureValues.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface TTSPlaySpeedMultiplier : Feature
