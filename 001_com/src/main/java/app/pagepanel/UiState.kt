package app.pagepanel

class UiState(
    val state: Int,
    val arg: PagePanelArg?,
) {
    companion object {
        /**
         * Neither preset carries an arg. The default state seeds PanelViewModel.panelState.
         */
        val defaultState = UiState(1, null)
        val hiddenState = UiState(6, null)
    }
}
