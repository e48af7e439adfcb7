/*
 * Descriptor naming DIN-MEDIUM.otf, with its expected size recorded as zero.
 */
package app.font

class DinMediumFont : FontDescriptor("DIN-MEDIUM.otf", 0)
