/*
 * Descriptor naming DIN-REGULAR.otf, with its expected size recorded as zero.
 */
package app.font

class DinRegularFont : FontDescriptor("DIN-REGULAR.otf", 0)
