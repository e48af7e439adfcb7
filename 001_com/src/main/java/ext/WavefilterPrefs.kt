package ext

import android.content.SharedPreferences

// The wave filter switch in an account's preferences: "wavefilter_info" holds the user's own
// choice, "wavefilter_feature" the value the feature switch last gave; the user's choice wins.

private const val USER_KEY = "wavefilter_info"
private const val FEATURE_KEY = "wavefilter_feature"

fun SharedPreferences.Editor.putWavefilter(fromFeature: Boolean, wavefilter: Boolean): SharedPreferences.Editor =
    putBoolean(if (fromFeature) FEATURE_KEY else USER_KEY, wavefilter)

/** The feature's last value; null before the feature gave one. */
fun SharedPreferences.getFeatureWavefilter(): Boolean? =
    if (contains(FEATURE_KEY)) getBoolean(FEATURE_KEY, false) else null

fun SharedPreferences.getWavefilter(): Boolean =
    if (contains(USER_KEY)) getBoolean(USER_KEY, false) else getBoolean(FEATURE_KEY, false)
