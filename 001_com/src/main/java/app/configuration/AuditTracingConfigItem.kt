/*
 * Boolean setting that defaults to true and lives in the global store, because isEnabled returns
 * true.
 */
package app.configuration

object AuditTracingConfigItem : BooleanConfigurationItem("AuditTracingConfigItem", true) {

    private val ENABLED = true
    private val DESCRIPTION = "打开审计追踪"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
