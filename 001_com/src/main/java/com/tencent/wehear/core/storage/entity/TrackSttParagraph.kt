/*
 * Describes one paragraph's character range, its text model and its position nodes. It also keeps
 * highlight and selection state: each EffectHandle plus the last start and end it covered, both
 * starting at -1.
 */
package com.tencent.wehear.core.storage.entity

import app.text.layout.SpannedText

class TrackSttParagraph(
    val id: Int,
    val model: SpannedText?,
    val start: Int,
    val end: Int,
    val paragraphEndText: String,
    val posInfo: List<TrackSTTPosInfoNode>?
) {

    /**
     * Null when posInfo is null or empty. Otherwise it is the last node's msEnd, and msStart uses
     * the first node.
     */
    fun msEnd(): Long? {
        return posInfo?.lastOrNull()?.posInfo?.msEnd
    }

    fun msStart(): Long? {
        return posInfo?.firstOrNull()?.posInfo?.msStart
    }

    var highlightRemover: SpannedText.EffectHandle? = null

    var lastHighlightStart = -1

    var lastHighlightEnd = -1

    var selectionRemover: SpannedText.EffectHandle? = null

    var lastSelectionStart = -1

    var lastSelectionEnd = -1


}
