package com.tencent.weread.ds.hear.rn

import app.reactnative.wizard.WizardAction

/** What changed in a model that a model update event reports: the bridge's WizardAction. */
typealias ModelUpdateAction = WizardAction
