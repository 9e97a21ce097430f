/*
 * The flow's screen takes no commands and only hosts child screens.
 */
package com.zenberel.delivery.ui.authorization.verify

import moxy.MvpView

interface RetryVerifyPhoneFlowView : MvpView
