package home

/** The home tab last selected (0 explore, 1 subscribe, 2 mine, 3 timeline); null before home shows. */
object HomeTabState {
    var currentTab: Int? = null
}
