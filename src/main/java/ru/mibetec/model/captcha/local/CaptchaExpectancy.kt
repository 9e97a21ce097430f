/*
 * Two states for whether requests wait for a captcha to be solved.
 */
package ru.mibetec.model.captcha.local

enum class CaptchaExpectancy {
    /** Requests wait for the courier to solve a captcha. */
    WAITING,
    IDLE
}
