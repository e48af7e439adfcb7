package kit.app.report.speed

/** Module codes of the speed report (LogCollect.logSpeedReport's module). */
object SpeedCategory {
    const val player = 1
}

/** Action codes of the speed report (LogCollect.logSpeedReport's action). */
object SpeedAction {
    const val speed_action_save_track_list = 1
    const val speed_action_track_info = 2
}
