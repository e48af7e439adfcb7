package com.tencent.wehear.business.album.view

import android.app.Application
import android.util.TypedValue
import android.view.ContextThemeWrapper
import com.tencent.wehear.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the views need only the app's resources and theme
class NumberedResourcesTest {

    @Test
    fun viewsFindTheResourcesTheyNameByNumber() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val density = context.resources.displayMetrics.density
        // dimen 2131165290 (0x7f07006a): the member card's side margins
        assertEquals((16 * density).toInt(), TrackSttMemberLayout(context).spaceHor)
        // mipmap 2131623936 (0x7f0e0000): the comment bubble, drawn behind its text
        val bubble = BubbleView(context)
        val field = BubbleView::class.java.getDeclaredField("background").apply { isAccessible = true }
        assertNotNull(field.get(bubble))
        // attr 2130969800 (0x7f0404c8): the text colour that TextAttrs gives the member card's text
        assertTrue(context.theme.resolveAttribute(2130969800, TypedValue(), true))
    }
}
