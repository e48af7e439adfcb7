package com.tencent.wehear.reactnative

import app.central.AccountManager
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.tencent.wehear.MainActivity
import com.tencent.wehear.business.setting.SettingFragment
import com.tencent.wehear.reactnative.modules.WRRCTManager
import com.tencent.wehear.reactnative.modules.WRRCTNavigator
import com.tencent.wehear.service.MineService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.StartRunner

/** The native modules of WHCorePackage, called as React Native's bridge calls them, after a guest's start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactBridgeStartTest {

    /** A JS promise; its answer is kept (PromiseImpl's own reject builds native maps, which can't load here). */
    private class Answer : PromiseImpl(null, null) {
        var resolved: Any? = null
        var code: String? = null
        var error: Throwable? = null
        override fun resolve(value: Any?) { resolved = value }
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
            this.code = code
            error = throwable ?: Exception(message)
        }
    }

    /** The modules React Native gets from the package, for its context. */
    private inline fun <reified T> module(): T =
        WHCorePackage().createNativeModules(ReactApplicationContext(AppHost.app)).filterIsInstance<T>().single()

    private fun WRRCTManager.call(method: String, vararg params: Any) = Answer().also {
        callNativeMethodWithCallback(method, JavaOnlyMap.of(*params), it)
        AppHost.settle(500)
    }

    @Test
    fun bridgeMethodsAreFoundByNameAndAnswerThePromise() {
        AppHost.signInAsGuest()
        val bridge = module<WRRCTManager>()
        bridge.callNativeMethodNoCallback("showTips", JavaOnlyMap.of("message", "已保存"))
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(true, bridge.call("setItem", "key", "lastTab", "value", "store").resolved)
        assertEquals("store", bridge.call("getItem", "key", "lastTab").resolved)
    }

    @Test
    fun anUnknownMethodRejectsThePromise() {
        AppHost.signInAsGuest()
        val answer = module<WRRCTManager>().call("noSuchMethod")
        assertEquals(null, answer.resolved)
        assertEquals("not supported method:noSuchMethod", (answer.error as IllegalArgumentException).message)
    }

    @Test
    fun aRegistryMethodAnswersItsResultOrItsErrorToThePromise() {
        AppHost.signInAsGuest()
        val bridge = module<WRRCTManager>()
        assertTrue((bridge.call("getSystemMillTimeSinceBoot").resolved as ReadableMap).getDouble("time") > 0)
        // A list answers an array, an entry per id (null for a user not found).
        assertTrue((bridge.call("getModels", "name", "user", "ids", JavaOnlyArray.of("none")).resolved as ReadableArray).isNull(0))
        assertEquals("10008", bridge.call("likeModel", "type", "noSuchType", "id", "1", "isLike", true).code)
    }

    @Test
    fun theNavigatorOpensThePageOfAUrl() {
        AppHost.signInAsGuest()
        val navigator = module<WRRCTNavigator>()
        val answer = Answer()
        navigator.navigateToURL("wehear://setting", answer)
        AppHost.settle(1000)
        AppHost.follow()
        assertEquals(true, answer.resolved)
        assertTrue((AppHost.top() as MainActivity).currentFragment is SettingFragment)
        // Only a url is navigated to; a destination by name is refused, as the module says.
        val refused = Answer().also { navigator.navigate("setting", null, it) }
        assertEquals("UNSUPPORTED", refused.code)
    }

    @Test
    fun aWholeNumberBeyondIntPassesTheBridgeWhole() {
        AppHost.signInAsGuest()
        // JS numbers arrive as Double; the mine info is handed on as JSON.
        module<WRRCTManager>().callNativeMethodNoCallback("setMineInfo", JavaOnlyMap.of("mineInfo", JavaOnlyMap.of("totalListenAlbumCount", 1700000000123.0)))
        AppHost.settle(500)
        val mine = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<MineService>()
        assertEquals(1700000000123L, mine.mineInfoLiveData.value!!.totalListenAlbumCount)
    }
}
