/*
 * Models the buttons under a slot's details. The subclass of Action picks how a button looks, and
 * every subclass carries the same Command, which the presenter switches on when the button is
 * tapped.
 */
package com.zenberel.delivery.ui.timeslots.details

/** A button under a slot's details: its [text], and its [action] (the look, and what a tap does). */
data class ActionButton(val text: String, val action: Action) {

    /** What a tap on a details button does. */
    enum class Command { BOOK, REPEAT, CANCEL }

    sealed class Action(val command: Command) {
        class Main(command: Command) : Action(command)
        class Accent(command: Command) : Action(command)
        class Secondary(command: Command) : Action(command)
        class Tertiary(command: Command) : Action(command)
        class Text(command: Command) : Action(command)
    }
}
