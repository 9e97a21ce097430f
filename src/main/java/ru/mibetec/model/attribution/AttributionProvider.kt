package ru.mibetec.model.attribution

/**
 * The install attribution (where the courier's install came from). The attribution SDK is not
 * served here and no caller reads the attribution, so it holds nothing yet; it is handed to the
 * registration screens and to [ru.mibetec.model.analytics.Analytics].
 */
class AttributionProvider
