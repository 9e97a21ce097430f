package interactor

/**
 * The bonuses screen's interactor, which its presentation module makes for the screen's fragment
 * and hands to its view model. The screen's view model asks nothing of it yet.
 */
class BonusesInteractor
