/*
 * Descriptor whose download RemoteTypeface treats as complete only at exactly 1372572 bytes.
 */
package app.font

class ReeJiBigRuixainFont : FontDescriptor("ReeJi-BigRuixain-BlackGB.ttf", 1372572)
