package app.skin

import android.widget.CompoundButton
import android.graphics.drawable.ColorDrawable
import com.tencent.wehear.MainActivity
import com.tencent.wehear.R
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A skin switch (the dark mode page's choice), run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinSwitchStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** Dark chosen on the dark mode page re-colours in place the views that registered for the skin. */
    @Test
    fun aSkinSwitchRecoloursTheViewsShown() {
        AppHost.signInAsGuest("wehear://settingDarkMode")
        val page = AppHost.top()!!
        val followSystem = page.findViewById<CompoundButton>(R.id.setting_dark_mode_follow_system_id)!!
        if (followSystem.isChecked) followSystem.performClick()
        AppHost.settle(500)
        // The tab segment bar registered its background for the skin (SkinBlockBgSetter).
        val bar = (page as MainActivity).tabSegmentLayout!!
        val before = (bar.background as ColorDrawable).color
        AppHost.click("Dark")
        assertNotEquals(before, (bar.background as ColorDrawable).color)
    }

}
