package com.tencent.wehear.ui.dialog

/**
 * The share sheet of a React Native page is the common one: its images (with corners of the
 * given dp) above the share targets.
 */
typealias ReactShareDialogView = CommonShareDialogView
