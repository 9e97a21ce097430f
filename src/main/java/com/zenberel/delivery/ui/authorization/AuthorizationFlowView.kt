package com.zenberel.delivery.ui.authorization

import moxy.MvpView

/** The authorization flow shows its steps in its own container and has no view state of its own. */
interface AuthorizationFlowView : MvpView
