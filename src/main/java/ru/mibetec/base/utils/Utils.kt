package ru.mibetec.base.utils

/** The utilities object the component hands out (UtilsProviderFactory); its callers use no member of it. */
class Utils
