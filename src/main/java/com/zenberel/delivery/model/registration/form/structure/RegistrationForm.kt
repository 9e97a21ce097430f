/*
 * Holds the phone verification data and an ordered list of steps whose items can be switched on
 * and off by named flags. Every flag change reruns applyFlags. It sets each item's isVisible from
 * its group flag, rebuilds steps from the steps whose name is on, numbers them from 0, marks the
 * last one, and moves currentStep to the first step when it is unset or no longer shown. A null
 * name, or a name without a flag, counts as on.
 */
package com.zenberel.delivery.model.registration.form.structure

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.registration.form.items.fields.PromoCodeField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingType
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingTypeField
import ru.mibetec.base.model.country.Country
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * A courier's registration form: the phone it is for, the confirmation code and token the
 * phone's verification gave, how the phone was confirmed, and the steps the courier fills in.
 * Flags ([addFlag]) switch named steps and named groups of items on and off; [steps] holds the
 * steps that are on, numbered from 0.
 */
class RegistrationForm private constructor(private val allSteps: List<RegistrationStep>) {

    /** The two form layouts: V1 pages its steps in one screen, V2 opens a screen per step. */
    enum class Version { V1, V2 }

    /** A blank form without steps (the one sign-in keeps the phone's verification in). */
    constructor() : this(emptyList())

    var phone: String? = null

    var code: String? = null

    var verificationToken: String? = null

    var verificationSpec: VerificationSpec? = null

    /**
     * Only an explicit false switches something off, so a name that was never added stays on.
     */
    private val flags = HashMap<String, Boolean>()

    var steps: List<RegistrationStep> = allSteps
        private set

    /** The step the courier is on; the first step until another is set. */
    lateinit var currentStep: RegistrationStep

    /**
     * A form without steps never sets currentStep, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    init {
        applyFlags()
    }

    /**
     * stepCount and totalSteps both count only the steps that are on.
     */
    val stepCount: Int
        get() = steps.size

    val totalSteps: Int
        get() = steps.size

    /**
     * The index counts only steps that are on; an index out of range gives null.
     */
    fun getStep(index: Int): RegistrationStep? = steps.getOrNull(index)

    /** The first shown field of [type] in any step that is on. */
    fun <T : RegistrationField> findField(type: Class<T>): T? =
        steps.asSequence().flatMap { it.fields.asSequence() }.filterIsInstance(type).firstOrNull()

    /** Switches the steps and groups named [name] on or off. */
    fun addFlag(name: String, enabled: Boolean) {
        flags[name] = enabled
        applyFlags()
    }

    /**
     * Puts [value] into the fields of the group or step named [name] that take such a value (the
     * promo code of the "promo" group). A null value leaves them as they are.
     */
    fun setFieldValue(name: String, value: String?) {
        // Searches all steps, including switched-off ones, and matches an item either by its group
        // or by its step's name.
        if (value == null) return
        allSteps.forEach { step ->
            step.items
                .filter { it.groupName == name || step.name == name }
                .filterIsInstance<PromoCodeField>()
                .forEach { it.promoCode = value }
        }
    }

    /**
     * Applies the rules that depend on the form's own values: in Turkey the tax plate record is
     * asked for only from a self-employed courier, again whenever the working type changes.
     */
    fun setup(country: Country, abTestingProvider: AbTestingProvider, appConfigProvider: AppConfigProvider) {
        if (country == Country.TR) {
            val workingType = allSteps.flatMap { it.items }.filterIsInstance<TurkishWorkingTypeField>().firstOrNull()
            if (workingType != null) {
                // Written straight into flags rather than through addFlag, because applyFlags runs
                // once at the end of setup.
                flags[TAX_PLATE_GROUP] = workingType.value == TurkishWorkingType.SELF_EMPLOYED
                // Replaces any earlier callback. Each later pick recomputes the flag; for example,
                // picking FREELANCE switches the tax plate group off and hides its items.
                workingType.onValueChanged = { addFlag(TAX_PLATE_GROUP, workingType.value == TurkishWorkingType.SELF_EMPLOYED) }
            }
        }
        applyFlags()
    }

    /** Applies the rules again after the courier changed values (region step). */
    fun refresh(country: Country, abTestingProvider: AbTestingProvider, appConfigProvider: AppConfigProvider) {
        // refresh does exactly what setup does, including wiring the callback again.
        setup(country, abTestingProvider, appConfigProvider)
    }

    private fun isOn(name: String?): Boolean = name == null || flags[name] != false

    private fun applyFlags() {
        // The isVisible setter notifies listeners only on a real change, so rerunning this with
        // unchanged flags notifies nobody.
        allSteps.forEach { step -> step.items.forEach { it.isVisible = isOn(it.groupName) } }
        steps = allSteps.filter { isOn(it.name) }
        steps.forEachIndexed { index, step ->
            step.index = index
            step.isLast = index == steps.lastIndex
        }
        // Keeps the current step while it is still on. For example, if the current step is
        // switched off, the courier is moved back to the first step that is on.
        if (steps.isNotEmpty() && (!::currentStep.isInitialized || currentStep !in steps)) {
            currentStep = steps.first()
        }
    }

    companion object {
        /**
         * The group name that the working type callback switches.
         */
        private const val TAX_PLATE_GROUP = "turkish_tax_plate_record"

        /** A form of one step per list, untitled (the V1 layout pages them). */
        @JvmStatic
        fun fromLists(vararg lists: List<RegistrationItem>): RegistrationForm =
            RegistrationForm(lists.map { RegistrationStep(0, null, it) })

        /**
         * Each template keeps its title and flag name; the constructor's applyFlags then sets
         * index and isLast.
         */
        @JvmStatic
        fun fromSteps(vararg templates: RegistrationStepTemplate): RegistrationForm =
            RegistrationForm(templates.map { RegistrationStep(it.title, it.name, it.items) })
    }
}
