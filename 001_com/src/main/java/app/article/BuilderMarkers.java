package app.article;

// Marker types with no members: each selects one message Builder constructor (the message
// passes null), like ReservedMarker and Placeholder.
final class BuilderAccess {
}

final class BuilderMarkerB {
}

final class BuilderMarkerC {
}

final class PositionInput {
}

final class ScheduleEntryMarker {
}

final class ReminderMarker {
}

final class ScheduleSummaryMarker {
}
