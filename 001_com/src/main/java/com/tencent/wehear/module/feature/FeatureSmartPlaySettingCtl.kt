/*
 * Declares a Feature subtype that adds no members of its own.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface FeatureSmartPlaySettingCtl: Feature
