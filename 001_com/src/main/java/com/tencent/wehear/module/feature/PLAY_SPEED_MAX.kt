/*
 * Declares an empty Feature subtype with no members.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface PLAY_SPEED_MAX : Feature
