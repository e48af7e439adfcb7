/*
 * Descriptor naming SharpGroteskTRIALMedium18.ttf, with its expected size recorded as zero.
 */
package app.font

class SharpGroteskFont : FontDescriptor("SharpGroteskTRIALMedium18.ttf", 0)
