/*
 * Wraps a Bundle of page options read by typed getters and written through the nested Builder,
 * which writes into the same Bundle unless it is Bundle.EMPTY. Nav-bar buttons are stored as a
 * nested Bundle holding a left list and a right list of per-button Bundles;
 * Builder.navBarButtonItems writes that shape and getNavBarButtonItems reads it back.
 * applyDefaultProps layers per-module defaults on top of what callers set, and the update methods
 * copy selected keys from another Bundle in place. fromMap turns string scheme parameters into
 * such a Bundle.
 */
package com.tencent.wehear.reactnative.fragments

import android.graphics.Color
import android.os.Bundle
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import app.central.AppLoggers

/**
 * The wrapped Bundle is not copied, so changes made by the update methods or by a Builder from
 * toBuilder are seen by every holder of this Bundle.
 */
class NativeProps(
    private val nativeProps: Bundle
) {

    fun getTitle(): String? {
        return nativeProps.getString(TITLE)
    }

    /**
     * Returns all left buttons first, then all right buttons, each side in stored order; a missing
     * entry gives an empty list.
     */
    fun getNavBarButtonItems(): List<NavBarButtonData> {
        val buttonItems: Bundle? = nativeProps.getBundle(NAV_BAR_BUTTON_ITEMS)
        buttonItems ?: return emptyList()
        val datas = mutableListOf<NavBarButtonData>()
        // Bundle.get is used untyped because Builder stores each side with putSerializable as an
        // ArrayList; any other type is skipped.
        val left = buttonItems.get(NAV_BAR_BUTTON_ITEMS_LEFT)
        if (left is List<*>) {
            left.forEach {
                if (it != null) {
                    addItem(datas, true, it)
                }
            }
        }

        val right = buttonItems.get(NAV_BAR_BUTTON_ITEMS_RIGHT)
        if (right is List<*>) {
            right.forEach {
                if (it != null) {
                    addItem(datas, false, it)
                }
            }
        }
        return datas
    }

    /**
     * Non-Bundle entries and entries with a null or empty tag or text are dropped without error;
     * the let result is unused.
     */
    private fun addItem(
        list: MutableList<NavBarButtonData>,
        isLeft: Boolean,
        value: Any
    ) =
        (value as? Bundle)?.let { bundle ->
            val itemTag = bundle.getString(NAV_BAR_BUTTON_ITEMS_TAG)
            val itemText = bundle.getString(NAV_BAR_BUTTON_ITEMS_TEXT)
            val itemColorStr = bundle.getString(NAV_BAR_BUTTON_ITEMS_COLOR)
            val itemColor = itemColorStr?.let {
                try {
                    // parseColor throws on text it cannot read, such as "red-ish", so that button
                    // keeps a null color rather than failing the whole list.
                    Color.parseColor(it)
                } catch (e: Exception) {
                    null
                }
            }
            // A missing disabled flag reads as false.
            val isDisabled = bundle.getBoolean(NAV_BAR_BUTTON_ITEMS_DISABLED)
            if (!itemTag.isNullOrEmpty() && !itemText.isNullOrEmpty()) {
                list.add(
                    NavBarButtonData(
                        isLeft = isLeft,
                        itemText = itemText,
                        itemColor = itemColor,
                        itemTag = itemTag,
                        itemDisabled = isDisabled
                    )
                )
            }
        }

    /**
     * Swipe back counts as disabled when either the down or the left dismiss flag is true.
     */
    fun disableSwipeBack(): Boolean {
        return nativeProps.getBoolean(DISABLE_DOWN_DISMISS_GESTURE, false) || nativeProps.getBoolean(DISABLE_LEFT_DISMISS_GESTURE, false)
    }

    fun isHideNavBar(): Boolean {
        return nativeProps.getBoolean(HIDE_NAVIGATION_BAR, false)
    }

    fun isNeedNavBarBack(): Boolean {
        // Defaults to true when the key is absent, as isUnderNeathNavBar does below, while
        // isHideNavBar defaults to false.
        return nativeProps.getBoolean(IS_NEED_NAV_BAR_BACK, true)
    }

    fun isUnderNeathNavBar(): Boolean {
        return nativeProps.getBoolean(UNDERNEATH_NAVIGATION_BAR, true)
    }

    fun toBuilder(): Builder {
        // Bundle.EMPTY is a shared instance that must not be written to, so a fresh Bundle
        // replaces it; any other Bundle is handed over as is and edited in place.
        return Builder(if (nativeProps == Bundle.EMPTY) Bundle() else nativeProps)
    }

    override fun toString(): String {
        return "NativeProps: $nativeProps"
    }

    fun transitionType(): TransitionType {
        // A missing animation style reads as the empty string, so from always gets a non-null
        // value.
        val anim: String = nativeProps.getString(ANIMATION_STYLE, "")
        return TransitionType.from(anim)
    }

    /**
     * Each default is applied only when the caller has not set that key, checked through
     * containsKey, so an explicit false or title is kept. The first when sets nav-bar visibility
     * and the second sets titles and buttons. The returned NativeProps wraps the same Bundle
     * unless this one was empty.
     */
    fun applyDefaultProps(rnModule: RNModule): NativeProps {
        val builder = toBuilder()
        when (rnModule) {
            Constants.RNStoreListModule, Constants.RNSearchModule -> {
                if (!builder.bundle.containsKey(HIDE_NAVIGATION_BAR)) {
                    builder.isHideNavBar(true)
                }
            }
            Constants.RNMineModule -> {
                // No default props needed for RNMineModule
            }
        }
        when (rnModule) {
            Constants.RNSyvoDex -> {
                if (!builder.bundle.containsKey(TITLE)) {
                    builder.title("时间钱包")
                }
                if (!builder.bundle.containsKey(NAV_BAR_BUTTON_ITEMS)) {
                    builder.navBarButtonItems(listOf(
                        NavBarButtonData(
                            isLeft = false,
                            itemText = "明细",
                            itemColor = null,
                            itemTag = Constants.RNNavItemTagSyvoDex,
                            itemDisabled = false
                        )
                    ))
                }
            }
            Constants.RNSyvoDexDetail -> {
                if (!builder.bundle.containsKey(TITLE)) {
                    builder.title("时间钱包明细")
                }
            }
            Constants.RNPlayHistory -> {
                if (!builder.bundle.containsKey(TITLE)) {
                    builder.title("我的收听")
                }
                builder.navBarButtonItems(listOf(
                    NavBarButtonData(
                        isLeft = false,
                        itemText = "明细",
                        itemColor = null,
                        itemTag = Constants.RNNavItemTagSyvoDex,
                        itemDisabled = false
                    )
                ))
            }
            Constants.RNMyPodcast -> {
                if (!builder.bundle.containsKey(TITLE)) {
                    builder.title("我的音频号")
                }
            }
            else -> {}
        }
        return builder.build()
    }

    /**
     * If the source has no button entry, a null is stored and getNavBarButtonItems then returns an
     * empty list.
     */
    fun updateNavBarButtonItems(bundle: Bundle) {
        nativeProps.putBundle(NAV_BAR_BUTTON_ITEMS, bundle.getBundle(NAV_BAR_BUTTON_ITEMS))
    }

    /**
     * Only the four boolean keys present in the source are copied; absent keys keep their current
     * values, and title, animation style and isNeedNavBarBack are left untouched.
     */
    fun updatePropsExceptButtonItems(bundle: Bundle) {
        updateBooleanProperty(bundle, UNDERNEATH_NAVIGATION_BAR)
        updateBooleanProperty(bundle, HIDE_NAVIGATION_BAR)
        updateBooleanProperty(bundle, DISABLE_LEFT_DISMISS_GESTURE)
        updateBooleanProperty(bundle, DISABLE_DOWN_DISMISS_GESTURE)
    }

    private fun updateBooleanProperty(bundle: Bundle, key: String) {
        if (bundle.containsKey(key)) {
            nativeProps.putBoolean(key, bundle.getBoolean(key))
        }
    }

    class Builder(src: Bundle? = null) {
        /**
         * A null or EMPTY source gets a fresh Bundle; any other source is written to directly.
         */
        val bundle: Bundle = if (src == null || src == Bundle.EMPTY) Bundle() else src

        fun animationStyle(value: String): Builder {
            bundle.putString(ANIMATION_STYLE, value)
            return this
        }

        fun build(): NativeProps {
            return NativeProps(bundle)
        }

        fun buildBundle(): Bundle {
            return bundle
        }

        fun disableDownDismissGesture(value: Boolean): Builder {
            bundle.putBoolean(DISABLE_DOWN_DISMISS_GESTURE, value)
            return this
        }

        fun disableLeftDismissGesture(value: Boolean): Builder {
            bundle.putBoolean(DISABLE_LEFT_DISMISS_GESTURE, value)
            return this
        }

        fun isHideNavBar(value: Boolean): Builder {
            bundle.putBoolean(HIDE_NAVIGATION_BAR, value)
            return this
        }

        fun isNeedNavBarBack(value: Boolean): Builder {
            bundle.putBoolean(IS_NEED_NAV_BAR_BACK, value)
            return this
        }

        fun isUnderNeathNavBar(value: Boolean): Builder {
            bundle.putBoolean(UNDERNEATH_NAVIGATION_BAR, value)
            return this
        }

        /**
         * An empty list leaves any existing button entry unchanged. Otherwise both the left and
         * right lists are always written, even if one is empty.
         */
        fun navBarButtonItems(buttons: List<NavBarButtonData>): Builder {
            if (buttons.isNotEmpty()) {
                val leftButtons = mutableListOf<Bundle>()
                val rightButtons = mutableListOf<Bundle>()
                buttons.forEach {
                    val buttonBundle = Bundle()
                    buttonBundle.putString(NAV_BAR_BUTTON_ITEMS_TAG, it.itemTag)
                    buttonBundle.putString(NAV_BAR_BUTTON_ITEMS_TEXT, it.itemText)
                    // Formats the ARGB int as eight hex digits, so -65536 (0xFFFF0000) becomes
                    // "#FFFF0000", which parseColor reads back to the same value.
                    it.itemColor?.let { color ->
                        buttonBundle.putString(NAV_BAR_BUTTON_ITEMS_COLOR, "#%08X".format(color))
                    }
                    buttonBundle.putBoolean(NAV_BAR_BUTTON_ITEMS_DISABLED, it.itemDisabled)
                    if (it.isLeft) {
                        leftButtons.add(buttonBundle)
                    } else {
                        rightButtons.add(buttonBundle)
                    }
                }
                val navButtonBundle = Bundle().apply {
                    putSerializable(NAV_BAR_BUTTON_ITEMS_LEFT, ArrayList(leftButtons))
                    putSerializable(NAV_BAR_BUTTON_ITEMS_RIGHT, ArrayList(rightButtons))
                }
                bundle.putBundle(NAV_BAR_BUTTON_ITEMS, navButtonBundle)

            }
            return this
        }

        fun title(value: String): Builder {
            bundle.putString(TITLE, value)
            return this
        }
    }

    companion object {
        const val IS_NEED_NAV_BAR_BACK = "isNeedNavBarBack"

        const val ANIMATION_STYLE = "animationStyle"

        const val HIDE_NAVIGATION_BAR = "hideNavigationBar"
        const val UNDERNEATH_NAVIGATION_BAR = "underneathNavigationBar"
        const val TITLE = "title"
        const val NAV_BAR_BUTTON_ITEMS = "navBarButtonItems"
        private const val DISABLE_LEFT_DISMISS_GESTURE = "disableLeftDismissGesture"
        private const val DISABLE_DOWN_DISMISS_GESTURE = "disableDownDismissGesture"

        private const val NAV_BAR_BUTTON_ITEMS_LEFT = "left"
        private const val NAV_BAR_BUTTON_ITEMS_RIGHT = "right"

        private const val NAV_BAR_BUTTON_ITEMS_TAG = "itemTag"
        private const val NAV_BAR_BUTTON_ITEMS_TEXT = "itemText"
        private const val NAV_BAR_BUTTON_ITEMS_COLOR = "itemColor"
        private const val NAV_BAR_BUTTON_ITEMS_DISABLED = "itemDisabled"

        const val SESSION_ID = "sessionId"

        /**
         * Only "true" or "1" count as true; any other text, including "TRUE" or "yes", sets the
         * flag to false.
         */
        fun fromMap(map: Map<String, String>, isOnlyBuildKnownKeys: Boolean = true): Bundle {
            val builder = Builder()
            for ((k, v) in map) {
                when (k) {
                    // The session id is kept as a string whatever isOnlyBuildKnownKeys says,
                    // although it is not in KNOWN_PROPS.
                    SESSION_ID -> {
                        builder.bundle.putString(k, v)
                    }
                    NAV_BAR_BUTTON_ITEMS -> {
                        // The key is logged and skipped, because a button list cannot be expressed
                        // as a flat string value.
                        AppLoggers.get().error("NativeProps", "Not support setting navBarButtonItems with scheme params")
                    }
                    HIDE_NAVIGATION_BAR -> builder.isHideNavBar(v == "true" || v == "1")
                    UNDERNEATH_NAVIGATION_BAR -> builder.isUnderNeathNavBar(v == "true" || v == "1")
                    IS_NEED_NAV_BAR_BACK -> builder.isNeedNavBarBack(v == "true" || v == "1")
                    TITLE -> builder.title(v)
                    DISABLE_DOWN_DISMISS_GESTURE -> builder.disableDownDismissGesture(v == "true" || v == "1")
                    DISABLE_LEFT_DISMISS_GESTURE -> builder.disableLeftDismissGesture(v == "true" || v == "1")
                    ANIMATION_STYLE -> builder.animationStyle(v)
                    else -> {
                        // Unrecognised keys are copied as strings only when the caller opts out of
                        // known-keys-only mode.
                        if (!isOnlyBuildKnownKeys) {
                            builder.bundle.putString(k, v)
                        }
                    }
                }
            }
            return builder.buildBundle()
        }

        /**
         * Lists the eight option keys, which excludes sessionId.
         */
        val KNOWN_PROPS: List<String> = listOf(
            UNDERNEATH_NAVIGATION_BAR,
            HIDE_NAVIGATION_BAR,
            IS_NEED_NAV_BAR_BACK,
            TITLE,
            ANIMATION_STYLE,
            NAV_BAR_BUTTON_ITEMS,
            DISABLE_LEFT_DISMISS_GESTURE,
            DISABLE_DOWN_DISMISS_GESTURE
        )

    }

}
