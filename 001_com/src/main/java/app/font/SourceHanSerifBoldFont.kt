/*
 * Descriptor whose download RemoteTypeface treats as complete only at exactly 12865080 bytes.
 */
package app.font

class SourceHanSerifBoldFont : FontDescriptor("SourceHanSerifCN-Bold.otf", 12865080)
