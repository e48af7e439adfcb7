package com.qmuiteam.qmui.type.view

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.emoji.EmojiProviderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import richtext.layout.DrawableBlock

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the type view needs no app start
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring
class EmojiTextLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun layOut(text: String, width: Int) = LineTypeView(context).apply {
        textParser = EmojiProviderFactory.createEmojiProvider(context)
        this.text = text
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    @Test
    fun emojiCodesBecomeImagesAndTextWrapsAtTheViewWidth() {
        val wide = layOut("听书[微笑]好 hello world", 2000)
        val blocks = generateSequence(wide.lineLayout.textSource!!.headNode) { it.tail }.toList()
        // the code is one image block, every other character its own text block
        val emoji = blocks.filterIsInstance<DrawableBlock>()
        assertEquals(listOf("[微笑]"), emoji.map { it.text.toString() })
        assertEquals(1, wide.lineLayout.lines.size)
        assertTrue(wide.measuredHeight > 0)

        // a narrow view breaks between words and CJK characters, never inside "hello"
        val narrow = layOut("听书[微笑]好 hello world", 120)
        assertTrue(narrow.lineLayout.lines.size > 1)
        val lineTexts = narrow.lineLayout.lines.map { line -> line.elements.joinToString("") { it.text } }
        assertTrue(lineTexts.toString(), lineTexts.none { it.contains("hel") && !it.contains("hello") })
        assertTrue(narrow.measuredHeight > wide.measuredHeight)
    }

    @Test
    fun textLaidOutAtItsOwnWidthStaysOnOneLine() {
        // a wrap_content view is measured again at the width its text takes
        val width = layOut("听书好", 2000).lineLayout.lines[0].contentWidth
        assertEquals(1, layOut("听书好", width).lineLayout.lines.size)
    }
}
