/*
 * A marker Feature subtype with no methods or properties.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface FeatureTestWavefilter : Feature
