package repository

/**
 * What the modules expose the app's data holders as (orders, the order list, order batches); a
 * marker, so that one set of them can be handed around whatever each holds.
 */
interface Repository
