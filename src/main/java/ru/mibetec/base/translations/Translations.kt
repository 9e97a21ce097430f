package ru.mibetec.base.translations

/**
 * The translations holder the application and the order map receive by injection. Their code in
 * the tree reads nothing from it, so it has no members.
 */
class Translations
