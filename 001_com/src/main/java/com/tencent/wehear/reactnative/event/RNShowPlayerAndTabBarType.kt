package com.tencent.wehear.reactnative.event

/** Which screen asks for the player and tab bars; React Native sends the name. */
enum class RNShowPlayerAndTabBarType {
    default,
    mylisten
}
