package data

/**
 * A dependency the bonuses screen's view model factory names (data.DataProvider). The screen's
 * view model asks nothing of it yet.
 */
class DataProvider
