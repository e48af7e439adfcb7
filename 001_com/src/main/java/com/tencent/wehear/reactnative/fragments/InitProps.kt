/*
 * Builds the Bundle of initial props handed from a native view to the React Native page. Builder
 * starts empty or wraps an existing bundle. Most ensure* calls write a key only if it is absent,
 * so values already in the source bundle win over later ones. buildBundle then fills user info,
 * vid, app version and the bonus flag from app services when they are missing.
 */
package com.tencent.wehear.reactnative.fragments

import app.central.AccountManager
import android.os.Bundle
import app.bonus.BonusHelper
import app.reactnative.wizard.JsonBridge
import com.facebook.react.bridge.Arguments
import app.jsonmodel.AppJson
import kotlinx.serialization.json.encodeToJsonElement
import org.koin.core.context.GlobalContext

/**
 * InitProps 将以 Bundle 的形式从 NativeView 传递至 RN 层。
 *
 * 目前 InitProps 中预留了如下字段：
 *  - RNAppId Int RN应用Id
 *  - UserInfo Bundle? 当前登陆用户信息
 *  - IsNotchedScreen Boolean 是否为刘海屏
 *  - Width Double 容器宽度
 *  - Height Double 容器高度
 *  - StatusBarHeight Double 状态栏高度
 *  - NavigationBarHeight Double 导航栏高度
 *  - SafeAreaInsets Bundle 安全区域边距
 *  - TeenMode Boolean 是否开启少年模式
 *  - CloseRecommend Boolean 是否关闭推荐模版
 *  - AppVersion String 当前应用版本号
 *  - DarkMode Boolean 是否为黑暗主题
 *  - Vid Int 当前登陆用户 vid
 *  - IsBonus Boolean
 */
class InitProps(private val initProps: Bundle) {

    /**
     * Writes go into the given bundle itself, not a copy, so anyone still holding src sees each
     * change.
     */
    class Builder(src: Bundle? = null) {

        /**
         * Bundle does not override equals, so this is an identity check: only null or the shared
         * Bundle.EMPTY is replaced with a fresh bundle, which keeps writes out of that shared
         * instance.
         */
        private val bundle = if (src == null || src == Bundle.EMPTY) Bundle() else src

        /**
         * Like most ensure* methods this keeps an existing value: ensureAppId(5) on a bundle
         * already holding rnAppId 3 leaves 3.
         */
        fun ensureAppId(value: Int): Builder {
            if (!bundle.containsKey(RN_APP_ID)) {
                bundle.putInt(RN_APP_ID, value)
            }
            return this
        }

        fun ensureBonus(value: Boolean): Builder {
            if (!bundle.containsKey(IS_BONUS)) {
                bundle.putBoolean(IS_BONUS, value)
            }
            return this
        }

        /**
         * Unlike most ensure* methods this always overwrites, so the latest call wins over any
         * value in the source bundle.
         */
        fun ensureCloseRecommend(value: Boolean): Builder {
            bundle.putBoolean(CLOSE_RECOMMEND, value)
            return this
        }

        /**
         * Dimensions are floored to four decimals before storing, so 1.23456f becomes 1.2345.
         */
        fun ensureHeight(value: Float): Builder {
            if (!bundle.containsKey(HEIGHT)) {
                bundle.putDouble(HEIGHT, value.scale4Decimal())
            }
            return this
        }

        fun ensureIsDarkMode(value: Boolean): Builder {
            if (!bundle.containsKey(DARK_MODE)) {
                bundle.putBoolean(DARK_MODE, value)
            }
            return this
        }

        fun ensureIsNotchedScreen(value: Boolean): Builder {
            if (!bundle.containsKey(IS_NOTCHED_SCREEN)) {
                bundle.putBoolean(IS_NOTCHED_SCREEN, value)
            }
            return this
        }

        fun ensureNavBarHeight(value: Float): Builder {
            if (!bundle.containsKey(NAV_BAR_HEIGHT)) {
                bundle.putDouble(NAV_BAR_HEIGHT, value.scale4Decimal())
            }
            return this
        }

        /**
         * Left and right are fixed at zero and bottom defaults to zero, so
         * ensureSafeAreaInsets(24f) stores top 24.0 and 0.0 for the other three. The nested bundle
         * is skipped entirely if one already exists.
         */
        fun ensureSafeAreaInsets(top: Float, bottom: Float = 0f): Builder {
            if (!bundle.containsKey(SAFE_AREA_INSETS)) {
                bundle.putBundle(
                    SAFE_AREA_INSETS, Bundle().apply {
                        putDouble("top", top.scale4Decimal())
                        putDouble("bottom", bottom.scale4Decimal())
                        putDouble("left", 0f.scale4Decimal())
                        putDouble("right", 0f.scale4Decimal())
                    }
                )
            }
            return this
        }

        fun ensureStatusBarHeight(value: Float): Builder {
            if (!bundle.containsKey(STATUS_BAR_HEIGHT)) {
                bundle.putDouble(STATUS_BAR_HEIGHT, value.scale4Decimal())
            }
            return this
        }

        /**
         * Always overwrites, like ensureCloseRecommend.
         */
        fun ensureTeenMode(value: Boolean): Builder {
            bundle.putBoolean(TEEN_MODE, value)
            return this
        }

        fun ensureWidth(value: Float): Builder {
            if (!bundle.containsKey(WIDTH)) {
                bundle.putDouble(WIDTH, value.scale4Decimal())
            }
            return this
        }

        /**
         * Call this last. It fills keys that the ensure* calls do not cover, each only when
         * absent, and returns the same bundle the builder has been writing into.
         */
        fun buildBundle(): Bundle {
            if (!bundle.containsKey(USER_INFO)) {
                // User info is added only when a user value is loaded; otherwise the key stays
                // absent.
                GlobalContext.get().get<AccountManager>().getUserLiveData().value?.also {
                    bundle.putBundle(USER_INFO, Arguments.toBundle(JsonBridge.toReadableMap(AppJson.json.encodeToJsonElement(it))))
                }
            }
            if (!bundle.containsKey(VID)) {
                // Falls back to 0 when no user id is available.
                bundle.putInt(VID, GlobalContext.get().get<AccountManager>().getUserId()?.toInt() ?: 0)
            }
            if (!bundle.containsKey(APP_VERSION)) {
                bundle.putString(APP_VERSION, "1.0.50.10106589")
            }
            // Covers callers that never called ensureBonus; a value from ensureBonus or from the
            // source bundle is kept.
            if  (!bundle.containsKey(IS_BONUS)) {
                bundle.putBoolean(IS_BONUS, BonusHelper.isBonusEnabled())
            }
            return bundle
        }
    }

    /**
     * Reuses the wrapped bundle, as Builder does, so changes made through the returned builder
     * also appear in this InitProps unless it wraps Bundle.EMPTY.
     */
    fun toBuilder(): Builder {
        return Builder(if (initProps == Bundle.EMPTY) Bundle() else initProps)
    }

    override fun toString(): String {
        return "InitProps:$initProps"
    }

    companion object {
        const val RN_APP_ID = "rnAppId"
        const val USER_INFO = "userInfo"
        const val IS_NOTCHED_SCREEN = "isNotchedScreen"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val STATUS_BAR_HEIGHT = "statusBarHeight"
        const val TEEN_MODE = "teenMode"
        const val CLOSE_RECOMMEND = "closeRecommend"
        const val APP_VERSION = "appVersion"
        const val DARK_MODE = "darkMode"
        const val NAV_BAR_HEIGHT = "navigationBarHeight"
        const val VID = "vid"
        const val IS_BONUS = "isBonus"
        const val SAFE_AREA_INSETS = "safeAreaInsets"
    }
}
