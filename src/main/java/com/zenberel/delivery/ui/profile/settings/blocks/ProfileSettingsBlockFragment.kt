/*
 * Base for fragments that each render one profile-settings block. newInstance puts the block and a
 * container id into the arguments Bundle, and both are read lazily on first access. While the
 * fragment is started, it follows the courier stream from the injected CourierProvider and passes
 * each non-empty value to onCourierChanged, which subclasses override to refresh their views.
 * Subclasses with editable fields override collectValues to report their values as key/value
 * pairs.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.View
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import ru.mibetec.model.courier.local.models.RequisiteKey as Requisite
import javax.inject.Inject
import res.AppStrings
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.withView
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

abstract class ProfileSettingsBlockFragment<T : ProfileSettingsBlock> : BaseFragment() {

    /**
     * Набор значений полей профиля, введённых пользователем.
     */
    sealed class FieldValues {

        /**
         * Holds requisite keys as plain strings, each paired with its raw value. enabled defaults
         * to true.
         */
        class Values(val values: List<Pair<String, Any?>>, val enabled: Boolean = true) : FieldValues() {
            /**
             * Maps each Requisite to its key, so Values(a to 1, b to null) gives [a.key to 1,
             * b.key to null] with enabled true.
             */
            constructor(vararg pairs: Pair<Requisite, Any?>) : this(pairs.map { it.first.key to it.second })
        }

        companion object Factory {
            fun fromList(requisites: List<Pair<Requisite, Any?>>): Values =
                requisites.map { (k, v) -> k.key to v }.let { Values(it) }

            /**
             * Unlike fromList, this lets the caller set enabled. Pairs follow the map's iteration
             * order.
             */
            fun fromMap(requisites: Map<String, Any?>, enabled: Boolean): Values =
                requisites.map { (k, v) -> k to v }.let { Values(it, enabled) }
        }
    }

    /**
     * Возвращает значения полей профиля или null, если блок их не содержит.
     */
    open fun collectValues(): FieldValues? = null

    companion object {
        /**
         * This is an extension on an existing instance. It replaces that fragment's arguments and
         * returns the same fragment, so it has to be called before the fragment is added.
         */
        fun <T : ProfileSettingsBlock> ProfileSettingsBlockFragment<T>.newInstance(
            containerId: Int,
            block: T
        ) = apply {
            arguments = Bundle().apply {
                putInt("ARGUMENT_CONTAINER_ID", containerId)
                putSerializable("ARGUMENT_BLOCK", block)
            }
        }
    }

    @Inject
    lateinit var courierProvider: CourierProvider

    /**
     * requireArguments throws IllegalStateException if newInstance was never applied.
     */
    val containerId: Int by lazy { requireArguments().getInt("ARGUMENT_CONTAINER_ID") }

    /**
     * The cast to T is unchecked, so a mismatched block type only fails where a subclass uses a
     * T-specific member.
     */
    val block: T by lazy { requireArguments().getSerializable("ARGUMENT_BLOCK") as T }

    protected open fun onCourierChanged(courier: CourierWithRelations) {}

    protected fun showError() {
        SnackbarHelper.show(this, getString(AppStrings.genericError), SnackbarPlus.Style.ERROR)
    }

    override fun onStart() {
        super.onStart()

        // The disposable is registered through addDisposable. Emissions with no courier are
        // dropped, so onCourierChanged sees only non-null couriers.
        courierProvider.observeCourier()
            .applySchedulers()
            .subscribe { optional ->
                withView {
                    optional.value?.let { courier ->
                        onCourierChanged(courier)
                    }
                }
            }.let { addDisposable(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag comes from the block, so each block's root view can be told apart by its tag.
        view.tag = block.getTag()
    }
}
