package app.setting

/** Which picture of the profile the user is replacing. */
enum class PositionInput {
    User_Avatar,
    Background_Cover,
}
