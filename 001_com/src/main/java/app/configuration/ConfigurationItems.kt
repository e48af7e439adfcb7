/*
 * Registry that groups every boolean and string configuration singleton into typed lists, plus a
 * direct accessor for the audit-tracing item.
 */
package app.configuration

object ConfigurationItems {

    val booleanItems: List<BooleanConfigurationItem> = listOf(
        VoipDebugConfigItem,
        ILinkDebugConfigItem,
        ILinkToastConfigItem,
        ILinkSwitchConfigItem,
        NetworkClosedConfigItem,
        AuditTracingConfigItem,
        SubscribeListPreloadConfigItem
    )

    val stringItems: List<StringConfigurationItem> = listOf(
        ILinkDebugIpConfigItem
    )

    /**
     * Returns the same singleton that booleanItems holds, so state read through either path is
     * shared.
     */
    val auditTracing: BooleanConfigurationItem get() = AuditTracingConfigItem

}
