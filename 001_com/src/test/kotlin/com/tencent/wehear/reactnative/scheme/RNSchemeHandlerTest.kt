package com.tencent.wehear.reactnative.scheme

import com.tencent.wehear.MainActivity
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.StartRunner

/** An RN page opened by its link from the start: RNSchemeHandler gives MainActivity a SimpleReactFragment. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RNSchemeHandlerTest {

    @Test
    fun theSearchLinkOpensTheSearchModuleWithItsParamsAsProps() {
        AppHost.signInAsGuest("wehear://search?keyword=abc&hideNavigationBar=1")
        val page = (AppHost.top() as MainActivity).currentFragment as SimpleReactFragment
        assertEquals(Constants.RNSearchModule, page.rnModule)
        assertEquals("abc", page.rnInitProps!!.getString("keyword"))
        assertTrue(page.nativeProps.isHideNavBar())
        assertEquals(1, AppHost.started.count { it.get() is MainActivity })
    }
}
