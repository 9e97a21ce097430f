/*
 * Declares account and registration events, each a fixed name plus constructor properties marked
 * AnalyticsParam, which Event.params reads by reflection.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

// Events about sign-in, registration, permissions, help and promo codes.

class CaptchaRequiredEvent(@AnalyticsParam("url") val url: String) : Event("captcha_required")
class PromoCodeActivatedEvent(@AnalyticsParam("promo_code") val promoCode: String) : Event("promo_code_activated")
class LanguageEvent(@AnalyticsParam("language") val language: String) : Event("language_selected")
/**
 * The source enum goes out lower-case, e.g. HelpEvents.Source.PROFILE is sent as "profile".
 */
class HelpOpenedEvent(@AnalyticsParam("source") val source: HelpEvents.Source) : Event("help_opened")
class PermissionRequestEvent(@AnalyticsParam("permission") val permission: String) : Event("permission_request")
class PermissionStatusEvent(@AnalyticsParam("status") val status: PermissionEvents.Status) : Event("permission_status")
class RegionStepViewedEvent(@AnalyticsParam("step") val step: Int) : Event("region_step_viewed")
class RegistrationStepShownEvent(@AnalyticsParam("step") val step: Int) : Event("registration_step_shown")

/**
 * A list parameter goes out as one comma-joined string, e.g. ["a", "b"] becomes "a,b".
 */
class ResubmitRequisitesSuccessEvent(
    @AnalyticsParam("requisites") val requisiteKeys: List<String>
) : Event("resubmit_requisites_success")

/**
 * The id stays an Int in the parameter map, and the step names are joined with commas.
 */
class RegistrationStepsShownEvent(
    @AnalyticsParam("registration_form_id") val registrationFormId: Int,
    @AnalyticsParam("step_code_names") val stepCodeNames: List<String>
) : Event("registration_steps_shown")
