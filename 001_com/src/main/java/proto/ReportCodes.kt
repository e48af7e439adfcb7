package proto

// Report enums: callers pass them as their int codes and the report messages store the code
// in an int32 field as given.
typealias ActionType = Int
typealias ChargeAction = Int
typealias ItemType = Int
typealias ModuleType = Int
typealias PatchAction = Int
typealias PatchStatus = Int
typealias PlayerAction = Int
typealias PlayerErrorLevel = Int
typealias RecommendAction = Int
typealias RoleType = Int
typealias RoomInviteAction = Int
typealias ShareType = Int
typealias ShelfAction = Int
typealias SpeedAction = Int
typealias StopReason = Int
typealias UploadScene = Int
