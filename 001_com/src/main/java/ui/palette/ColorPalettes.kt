/*
 * Holds fixed lists of color ints: two 22-entry gray scales and four six-entry lists. They are
 * built once, on first access to the object.
 */
package ui.palette

import views.ViewExtensions

object ColorPalettes {
    /**
     * Entries 0 to 15 climb from black to white in steps of 0x11, then six more opaque colors
     * follow. Each literal is a Long above Int.MAX_VALUE; toInt() keeps its 32 bits, so 0xFF000000
     * becomes -16777216.
     */
    val grayScaleDark =
        listOf(
            0xFF000000.toInt(),
            0xFF111111.toInt(),
            0xFF222222.toInt(),
            0xFF333333.toInt(),
            0xFF444444.toInt(),
            0xFF555555.toInt(),
            0xFF666666.toInt(),
            0xFF777777.toInt(),
            0xFF888888.toInt(),
            0xFF999999.toInt(),
            0xFFAAAAAA.toInt(),
            0xFFBBBBBB.toInt(),
            0xFFCCCCCC.toInt(),
            0xFFDDDDDD.toInt(),
            0xFFEEEEEE.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFF5F5F5.toInt(),
            0xFFFF3C5A.toInt(),
            0xFFFF1515.toInt(),
            0xFF148CFA.toInt(),
            0xFF647896.toInt(),
            0xFFB2B2B2.toInt(),
        )

    /**
     * Same 22-entry layout as grayScaleDark, with the first 16 grays reversed from white to black
     * and a different set of six trailing colors.
     */
    val grayScaleLight =
        listOf(
            0xFFFFFFFF.toInt(),
            0xFFEEEEEE.toInt(),
            0xFFDDDDDD.toInt(),
            0xFFCCCCCC.toInt(),
            0xFFBBBBBB.toInt(),
            0xFFAAAAAA.toInt(),
            0xFF999999.toInt(),
            0xFF888888.toInt(),
            0xFF777777.toInt(),
            0xFF666666.toInt(),
            0xFF555555.toInt(),
            0xFF444444.toInt(),
            0xFF333333.toInt(),
            0xFF222222.toInt(),
            0xFF111111.toInt(),
            0xFF000000.toInt(),
            0xFF1C1C1C.toInt(),
            0xFFFF3C5A.toInt(),
            0xFFFC3232.toInt(),
            0xFF1E9BFF.toInt(),
            0xFFBBBBBB.toInt(),
            0xFF6A6A6A.toInt(),
        )

    /**
     * Translucent black entries come from ViewExtensions.withAlpha with a fraction; the fifth
     * entry is a plain opaque gray instead.
     */
    val blackOverlays =
        listOf(
            ViewExtensions.withAlpha(0x000000, 0.1),
            ViewExtensions.withAlpha(0x000000, 0.08),
            ViewExtensions.withAlpha(0x000000, 0.1),
            ViewExtensions.withAlpha(0x000000, 0.04),
            0xFFDDDDDD.toInt(),
            ViewExtensions.withAlpha(0x000000, 0.06),
        )

    /**
     * Mirrors blackOverlays entry for entry with a white base; the fourth fraction is 0.08 here
     * against 0.04 there.
     */
    val whiteOverlays =
        listOf(
            ViewExtensions.withAlpha(0xFFFFFF, 0.1),
            ViewExtensions.withAlpha(0xFFFFFF, 0.08),
            ViewExtensions.withAlpha(0xFFFFFF, 0.1),
            ViewExtensions.withAlpha(0xFFFFFF, 0.08),
            0xFF222222.toInt(),
            ViewExtensions.withAlpha(0xFFFFFF, 0.06),
        )

    val lightSurfaces =
        listOf(
            0xFFF5F5F7.toInt(),
            0xFFF2F2F2.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFF7F7F7.toInt(),
            0xFFFFFFFF.toInt(),
        )

    /**
     * Six opaque near-black grays, two of them repeated.
     */
    val greenAccents =
        listOf(
            0xFF151515.toInt(),
            0xFF202020.toInt(),
            0xFF151515.toInt(),
            0xFF262626.toInt(),
            0xFF252525.toInt(),
            0xFF252525.toInt(),
        )
}
