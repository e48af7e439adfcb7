/*
 * Boolean setting with a false default, stored globally because isEnabled returns true, read and
 * written through BooleanConfigurationItem.
 */
package app.configuration

object ILinkToastConfigItem : BooleanConfigurationItem("ILinkToastConfigItem", false) {

    private val ENABLED = true
    private val DESCRIPTION = "ILink消息Toast(需要重启APP)"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
