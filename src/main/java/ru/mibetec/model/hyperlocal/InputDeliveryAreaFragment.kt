/*
 * Hosts the Compose screen for entering a delivery area, using HireHyperLocalInfo passed in the
 * "popupDetails" argument by newInstance. Input changes and CTA taps go to the view model. CTA
 * taps also pass the success-popup texts. The delivery-area popup details are applied to the view
 * model from inside the composable content. Alert and snackbar effects from the view model are
 * shown by handleEffect.
 */
package ru.mibetec.model.hyperlocal

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

class InputDeliveryAreaFragment :
  BaseMvvmFragment<InputDeliveryAreaViewModel, InputDeliveryAreaViewModel.ViewEffect>() {

  /**
   * Resolved on first use. If the argument is missing, for example newInstance(null), this throws
   * IllegalStateException.
   */
  private val hireHyperLocalInfo: HireHyperLocalInfo by lazy {
    checkNotNull(requireArguments().getParcelable<Parcelable>("popupDetails")) {
      "arg 'popupDetails' should not be null"
    } as HireHyperLocalInfo
  }

  /**
   * Returning true consumes the back press; closing is left to the view model.
   */
  override fun onBackPressed(): Boolean {
    viewModel.onCloseClicked()
    return true
  }

  override fun getScreen(): Screen = Screens.inputDeliveryArea

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ComposeView {
    return createComposeView {
      val viewState by viewModel.stateFlow.collectAsState()
      InputDeliveryAreaView(
        state = viewState,
        onInputChanged = {
          viewModel.onInputChanged(it)
        },
        onCtaClicked = {
          viewModel.onCtaClicked(it,
                                 hireHyperLocalInfo.successPopupDetails?.title ?: "",
                                 hireHyperLocalInfo.successPopupDetails?.subtitle ?: "",
                                 hireHyperLocalInfo.successPopupDetails?.ctaText ?: "")
        },
        onBackPressed = {
          viewModel.onCloseClicked()
        },
      )

      // This runs in the composable body, so applyPopupInfo is called on first composition and
      // again on every recomposition of this content.
      hireHyperLocalInfo.deliveryAreaPopupDetails?.let {
        viewModel.applyPopupInfo(it)
      }
    }
  }

  override fun handleEffect(eff: InputDeliveryAreaViewModel.ViewEffect) = when (eff) {
    is InputDeliveryAreaViewModel.ViewEffect.ShowAlert -> {
      showAlertDialog(eff.alert, eff.style)
      // Keeps this branch's value Unit, because handleEffect returns the when expression.
      Unit
    }
    is InputDeliveryAreaViewModel.ViewEffect.ShowSnackbar -> {
      SnackbarHelper.show(
        message = eff.message,
        style = eff.style,
        fragment = this
      )
    }
  }

  companion object {
    fun newInstance(hireHyperLocalInfo: HireHyperLocalInfo?) =
      InputDeliveryAreaFragment().apply {
        arguments = Bundle().apply {
          // The key must match the one read by hireHyperLocalInfo.
          putParcelable("popupDetails", hireHyperLocalInfo)
        }
      }
  }
}
