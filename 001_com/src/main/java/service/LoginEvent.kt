package service

/** Posted on the EventBus when a WeChat authorisation asked for with requestCode has ended. */
class LoginEvent(val requestCode: Int, val success: Boolean)
