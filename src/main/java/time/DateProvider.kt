package time

/** The app's clock for code that is not handed one. */
object DateProvider : DateTimeProvider()
