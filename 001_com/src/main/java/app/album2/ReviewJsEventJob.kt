package app.album2

private suspend fun reviewJsEventJob() {

}
