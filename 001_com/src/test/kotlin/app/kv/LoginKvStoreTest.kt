package app.kv

import app.central.AccountManager
import app.central.userId
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.tencent.wehear.reactnative.util.RNStorage
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** What React Native keeps (its storage's setItem) lives in the signed-in account's own store, kept for its next login. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginKvStoreTest {

    @get:Rule
    val api = OwnApiServer()

    /** What React Native's storage answers (its promise resolved) for [call] with [params]. */
    private fun storage(call: RNStorage.(PromiseImpl) -> Unit): Any? {
        var answer: Any? = "none"
        RNStorage.instance.call(PromiseImpl({ answer = it.firstOrNull() }, { throw AssertionError(it.toList().toString()) }))
        return answer
    }

    private fun set(key: String, value: String) = storage { setItem(null, JavaOnlyMap.of("key", key, "value", value), it) }
    private fun get(key: String) = storage { getItem(null, JavaOnlyMap.of("key", key), it) }

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> run(block: suspend () -> T): T {
        val job = GlobalScope.async { block() }
        while (job.isActive) AppHost.settle(100)
        return runBlocking { job.await() }
    }

    @Test
    fun aValueIsKeptPerLogin() {
        AppHost.signInAsGuest()
        AppHost.online()
        val accounts = GlobalContext.get().get<AccountManager>()
        val guest = accounts.userId!!
        assertEquals(true, set("playerSpeed", "1.5"))
        assertEquals("1.5", get("playerSpeed"))

        // Another user signs in (WeChat) on this device: a store of their own, without the guest's value.
        run { accounts.logout() }
        run { accounts.handleLoginInfo(accounts.loginWithCode("wx-code-of-another-user")) }
        assertNotEquals(guest, accounts.userId)
        assertNull(get("playerSpeed"))
        set("playerSpeed", "2.0")

        // The guest's next login reads its own value back.
        run { accounts.logout() }
        run { accounts.handleLoginInfo(accounts.guestLogin()) }
        assertEquals(guest, accounts.userId)
        assertEquals("1.5", get("playerSpeed"))
    }
}
