package ru.mibetec.base.formatter.distance.local

/**
 * The distance formatter the application holds. Its callers in the tree only receive it by
 * injection; none formats through it yet, so it has no members.
 */
class DistanceFormatter
