package app.text.segment

import app.text.layout.SpannedText

/**
 * 分段器接口
 * @description 介质：字符序列，产物: 分段后的文本
 */
interface Segmenter {
    /**
     * 分段核心方法
     * 将文本按行、按字符拆分，并记录各段文本的位置
     */
    fun segment(sequence: CharSequence?): SpannedText?
}
