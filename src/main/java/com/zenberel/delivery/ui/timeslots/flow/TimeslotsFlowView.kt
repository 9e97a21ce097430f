package com.zenberel.delivery.ui.timeslots.flow

import moxy.MvpView

/** The time slots tab: its screens show inside it, the presenter moves among them. */
interface TimeslotsFlowView : MvpView
