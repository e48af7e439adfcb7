package com.tencent.wehear.business.review

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.getSessionOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** Writing a review, from the start: the writeReview route's page, a text typed and sent to the API stand-in. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WriteReviewStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun bottomBar(view: View): WriteReviewBottomBar? = view as? WriteReviewBottomBar
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bottomBar(g.getChildAt(it)) } }

    @Test
    fun aReviewWrittenIsSentAndThePageCloses() {
        AppHost.online()
        AppHost.signInAsGuest("wehear://writeReview")
        val page = (AppHost.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<WriteReviewFragment>().single()
        val send = bottomBar(page.requireView())!!.toolbar.sendIcon
        assertTrue(send.isShown)
        assertFalse(send.isEnabled)

        AppHost.type("  想起了城南的夏天 ")
        assertTrue(send.isEnabled)
        send.performClick()
        val vid = getSessionOrNull()!!.vid
        repeat(50) { if (api.state.reviewsBy(vid).isEmpty()) AppHost.settle(100) }
        assertEquals(listOf(1 to "想起了城南的夏天"), api.state.reviewsBy(vid).map { it.type to it.text })
        // It was the activity's only page, so the activity closes with it.
        assertTrue(page.requireActivity().isFinishing)
    }
}
