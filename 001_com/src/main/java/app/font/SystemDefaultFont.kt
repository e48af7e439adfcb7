/*
 * Descriptor keyed system_default, with its expected size recorded as zero.
 */
package app.font

class SystemDefaultFont : FontDescriptor("system_default", 0)
