/*
 * The constant names are sent lower-cased as the help query, so renaming one changes the request.
 */
package com.zenberel.delivery.model.help.local

/**
 * Which help the help centre opens with: the general one, or the one for couriers working on
 * contracts (routes). Travels in intent extras and fragment arguments.
 */
enum class HelpType {
    DEFAULT,
    CONTRACTS,
}
