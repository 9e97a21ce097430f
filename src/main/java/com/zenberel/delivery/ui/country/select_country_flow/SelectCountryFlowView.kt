package com.zenberel.delivery.ui.country.select_country_flow

import moxy.MvpView

/** The select-country flow shows only its inner screens. */
interface SelectCountryFlowView : MvpView
