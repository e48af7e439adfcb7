/*
 * Descriptor whose download RemoteTypeface treats as complete only at exactly 12794548 bytes.
 */
package app.font

class SourceHanSerifHeavyFont : FontDescriptor("SourceHanSerifCN-Heavy.ttf", 12794548)
