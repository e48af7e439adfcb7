package lib.kit.report.core

/** Module codes of LogCollect reports; network is the module NetworkEventListener reports under. */
object ReportType {
    const val network = 7
}
