/*
 * Base for the fragments that make up a composite step's blocks: createArgs packs the step and
 * block indexes into a Bundle under fixed keys, and the getters read them back lazily through
 * requireArguments, so they may only be read after that Bundle is set as the fragment's arguments.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks

import android.os.Bundle
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMoxyPresenter

abstract class RegistrationV2CompositeBlockFragment<P: BaseMoxyPresenter<*>>: BaseMoxyFragment<P>() {
    private val stepIndexLazy = lazy { requireArguments().getInt("stepIndex") }
    private val blockIndexLazy = lazy { requireArguments().getInt("blockIndex") }

    val stepIndex: Int
        get() = stepIndexLazy.value

    val blockIndex: Int
        get() = blockIndexLazy.value

    companion object {
        fun createArgs(stepIndex: Int, blockIndex: Int) = Bundle().apply {
            putInt("stepIndex", stepIndex)
            putInt("blockIndex", blockIndex)
        }
    }
}
