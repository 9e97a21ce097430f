/*
 * Loads hyperlocal hiring info once, on first attach, and shows it as view state. The fetched
 * result is cached in a field and then turned into the state: the Base64 header string becomes a
 * bitmap and missing fields become empty defaults. Back, link and continue actions go through the
 * router. The continue action reads the cached info, so it navigates only after a fetch has
 * returned info with delivery-area popup details.
 */
package ru.mibetec.model.hyperlocal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.borzodelivery.base.coroutines.withDelayedProgress
import com.borzodelivery.base.mvvm.ViewModel
import links.LinkScreenFactory
import kotlinx.coroutines.rx2.await
import abtesting.AbTestingProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.trivial.trivialBottomPanelFlowScreen
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.HireHyperLocalFunnelJoinUsClickedEvent
import ru.mibetec.model.analytics.events.HireHyperLocalFunnelOpenedEvent
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

class HireHyperLocalViewModel(
  private val router: Router,
  private val hyperLocalInfoProviderContract: HyperLocalApi,
  private val linkScreenFactory: LinkScreenFactory,
  private val abTestingProvider: AbTestingProvider
) : ViewModel<HireHyperLocalViewState, HireHyperLocalViewModel.ViewEffect>() {

  /**
   * Stays null until the fetch in onFirstAttach completes, or if the fetch yields null; every
   * reader treats null as "no data".
   */
  private var hyperLocalInfo: HireHyperLocalInfo? = null

  interface ViewEffect

  override fun createInitialState(): HireHyperLocalViewState = HireHyperLocalViewState(
    isFetchingData = true
  )

  private fun buildViewState()
  {
    Log.debug(hyperLocalInfo.toString())
    // The header image arrives as a Base64-encoded string
    val imageData = hyperLocalInfo?.headerImageStr
    val imageBytes: ByteArray? = imageData?.let {
      // Flag 0 is Base64.DEFAULT. Malformed input gives null instead of crashing, and
      // decodeByteArray also returns null for bytes that are not an image, so headerImage is
      // simply absent.
      try { Base64.decode(it, 0) } catch (e: IllegalArgumentException) { null }
    }
    val decodedImage: Bitmap? =
            imageBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    setState {
      // Empty strings and an empty list stand in for missing info. Setting isFetchingData to false
      // ends the loading state from createInitialState.
      copy(
        title = hyperLocalInfo?.title ?: "",
        subtitle = hyperLocalInfo?.subtitle ?: "",
        ctaText = hyperLocalInfo?.ctaText ?: "",
        moreDetails = hyperLocalInfo?.moreDetails ?: emptyList(),
        incomeRange = hyperLocalInfo?.incomeRange ?: "",

        headerImage = decodedImage,
        isFetchingData = false
      )
    }
  }

  override fun onFirstAttach() {
    super.onFirstAttach()

    launch {
      // The delayed-progress callback only re-marks the state as fetching; the fetch result comes
      // back through the deferred.
      val deferred = withDelayedProgress(
        onDelayedProgress = {
          setState { copy(isFetchingData = true) }
        },
        task = {
          hyperLocalInfoProviderContract.fetchInfo().await()
        }
      )
      // The field must be set before buildViewState, which reads it rather than taking a
      // parameter.
      hyperLocalInfo = deferred.await() as HireHyperLocalInfo?
      buildViewState()
    }

    // Tracked at once, without waiting for the fetch.
    Analytics.track(HireHyperLocalFunnelOpenedEvent(abTestingProvider.experimentGroup().name))
  }

  fun onBackPressed() {
    router.exit()
  }

  fun openLink(link: String) {
    router.navigateTo(
      screen = linkScreenFactory.createUrlScreen(link)
    )
  }

  fun onContinueClicked()
  {
    // With no delivery-area details the tap does not navigate, but the click event below is still
    // tracked.
    if(hyperLocalInfo?.deliveryAreaPopupDetails != null)
      router.navigateTo(trivialBottomPanelFlowScreen(
        HireHyperLocalScreen(hyperLocalInfo)
      ))

    Analytics.track(HireHyperLocalFunnelJoinUsClickedEvent(abTestingProvider.experimentGroup().name))
  }
}
