package com.zenberel.delivery.ui.taxi.home

import android.content.Context
import android.widget.FrameLayout

/** The content of the taxi home laid over its map. */
class TaxiHomeContentView(context: Context) : FrameLayout(context)
