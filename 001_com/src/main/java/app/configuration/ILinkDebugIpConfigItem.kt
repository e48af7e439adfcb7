/*
 * String setting with an empty default, kept in the global store because isEnabled returns true.
 */
package app.configuration

object ILinkDebugIpConfigItem : StringConfigurationItem("ILinkDebugIpConfigItem", "") {

    private val ENABLED = true
    private val DESCRIPTION = "ILink测试Ip(需要重启APP)"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
