/*
 * Descriptor whose download RemoteTypeface treats as complete only at exactly 13626252 bytes.
 */
package app.font

class SourceHanSerifMediumFont : FontDescriptor("SourceHanSerifCN-Medium.ttf", 13626252)
