/*
 * Drives the dialogs that open a single point or a whole route in a map navigator. The entry
 * points showMapActionDialog and showWholeRoute funnel into selectNavigator. It uses the
 * provider's mapNavigator when one is set. Otherwise it shows the navigator picker, and the picked
 * navigator goes through showNavigatorProposal before the routing callback runs. Routing from the
 * current position needs the tracking provider's last location and falls back to an alert when it
 * is null. The only state consulted is on the passed NavigatorProvider, and each dialog fragment
 * is shown before its listener is attached.
 */
package ru.mibetec.ui.navigator

import com.zenberel.delivery.R

import androidx.fragment.app.FragmentActivity
import navigation.NavigatorProvider
import navigators.FullRouteNavigator
import navigators.Navigator
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.navigator.local.DirectionPoint
import ru.mibetec.model.region.RegionProviderContract

object ShowOnMapDialog {

    fun showMapActionDialog(activity: FragmentActivity,
                            selectedNavigatorId: String?,
                            navigatorProviderContract: NavigatorProvider,
                            regionProviderContract: RegionProviderContract,
                            point: DirectionPoint,
                            locationTrackingProvider: LocationTrackingProvider) {
        val fragment = MapActionTypeFragment.newInstance(selectedNavigatorId)
        fragment.show(activity.supportFragmentManager, "map_action_selection")
        // Both actions dismiss the action sheet before starting the next step, so the next dialog
        // does not open on top of it.
        fragment.setListener(object: MapActionTypeFragment.MapActionListener {
            override fun onPrimaryAction() {
                fragment.dismiss()
                showPoint(activity, navigatorProviderContract, regionProviderContract, point)
            }

            override fun onSecondaryAction() {
                fragment.dismiss()
                showDirectionFromCurrentPoint(activity, navigatorProviderContract, regionProviderContract, point, locationTrackingProvider)
            }
        })
    }

    fun showNavigatorDialog(activity: FragmentActivity, showSelectedNavigator: Boolean,
                            showWholeRouteNavigator: Boolean,
                            onNavigatorDialogListener: SelectNavigatorFragment.NavigatorSelectListener) {
        // Both flags go to the picker unchanged. selectNavigator always passes false for the first
        // one and its own isFullRouteNavigator for the second.
        val typeFragment = SelectNavigatorFragment.newInstance(showSelectedNavigator,
                showWholeRouteNavigator)
        typeFragment.show(activity.supportFragmentManager, "navigator_type_fragment")
        typeFragment.navigatorSelectListener = onNavigatorDialogListener
    }

    fun showWholeRoute(activity: FragmentActivity,
                       navigatorProviderContract: NavigatorProvider,
                       regionProviderContract: RegionProviderContract,
                       points: List<DirectionPoint>) {
        // A route of a single point is shown as that point
        val singlePoint = points.singleOrNull()
        // singleOrNull is null for an empty list as well as for two or more points. So [a] opens
        // point a, while [] and [a, b] both go through the whole-route branch.
        if (singlePoint != null) {
            showPoint(activity, navigatorProviderContract, regionProviderContract, singlePoint)
        } else {
            selectNavigator(activity, navigatorProviderContract, true) { navigator ->
                val fullNavigator: FullRouteNavigator?
                if (navigator is FullRouteNavigator) {
                    fullNavigator = navigator
                } else {
                    // The selected navigator cannot build a whole route, take the first one that can
                    fullNavigator = navigatorProviderContract.mapNavigators.first {
                        it is FullRouteNavigator
                    } as FullRouteNavigator
                }
                fullNavigator.routeAll(activity, points, regionProviderContract.getCurrentRegion())
            }
        }
    }

    private fun showPoint(activity: FragmentActivity,
                          navigatorProviderContract: NavigatorProvider,
                          regionProviderContract: RegionProviderContract,
                          point: DirectionPoint) {
        // Passing false keeps the whole-route option out of the picker, since only one point is
        // opened.
        selectNavigator(activity, navigatorProviderContract, false) { navigator ->
            navigator.route(activity, point, regionProviderContract.getCurrentRegion())
        }
    }

    private fun showDirectionFromCurrentPoint(activity: FragmentActivity,
                                              navigatorProviderContract: NavigatorProvider,
                                              regionProviderContract: RegionProviderContract,
                                              point: DirectionPoint,
                                              provider: LocationTrackingProvider) {
        val context = activity
        // Without a known position there is no origin, so the user is asked instead. The primary
        // button opens the point on its own, and the secondary button is given no action here.
        val location = provider.lastLocation
        if (location == null) {
            context.showAlertDialog(
                    title = context.getString(R.string.alert_location_settings_title),
                    message = context.getString(R.string.alert_location_settings_message),
                    primaryButton = AlertButton(
                            context.getString(R.string.alert_location_settings_action_route),
                            AlertButton.ButtonStyles.PrimaryButtonStyle) {
                        showPoint(activity, navigatorProviderContract, regionProviderContract, point)
                    },
                    secondaryButton = AlertButton(
                            context.getString(R.string.alert_location_settings_action_show_location),
                            AlertButton.ButtonStyles.SecondaryButtonStyle))
        } else {
            // The last known location becomes the origin DirectionPoint, and the chosen point is
            // the destination.
            selectNavigator(activity, navigatorProviderContract, isFullRouteNavigator = false) { navigator ->
                navigator.routeFrom(activity, DirectionPoint(location), point,
                        regionProviderContract.getCurrentRegion())
            }
        }
    }

    /**
     * The callback gets a navigator either at once, from the provider's stored mapNavigator, or
     * later, after the picker and the proposal step.
     */
    private fun selectNavigator(activity: FragmentActivity,
                                navigatorProviderContract: NavigatorProvider,
                                isFullRouteNavigator: Boolean,
                                onNavigatorSelected: (Navigator) -> Unit) {
        val navigatorSelectListener = object : SelectNavigatorFragment.NavigatorSelectListener {
            override fun onNavigatorSelected(navigator: Navigator) {
                showNavigatorProposal(activity, navigatorProviderContract, navigator) {
                    onNavigatorSelected(navigator)
                }
            }
        }

        // A stored navigator skips both the picker and the proposal dialog.
        val cachedNavigator = navigatorProviderContract.mapNavigator
        if (cachedNavigator != null) {
            onNavigatorSelected(cachedNavigator)
        } else {
            showNavigatorDialog(activity, false, isFullRouteNavigator,
                    navigatorSelectListener)
        }
    }

    private fun showNavigatorProposal(activity: FragmentActivity,
                                      navigatorProviderContract: NavigatorProvider,
                                      navigator: Navigator,
                                      onSelected: () -> Unit) {
        // The proposal is shown only while isMapsProposalEnabled is false. The flag is set to true
        // when the user ticks rememberType without doNotShowMore. After that the proposal is
        // skipped on later calls.
        if (!navigatorProviderContract.isMapsProposalEnabled) {
            val navigatorFragment = DefaultNavigatorProposalFragment.newInstance(
                    navigator.id)
            navigatorFragment.show(activity.supportFragmentManager, "default_navigator_proposal_dialog")
            navigatorFragment.setListener(object : DefaultNavigatorProposalFragment.ProposalActionListener {
                override fun onProposalAction(navigatorId: String,
                                              rememberType: Boolean,
                                              doNotShowMore: Boolean) {
                    // doNotShowMore takes precedence over rememberType. When both are set, only
                    // setNavigator is called and the flag is left unchanged.
                    if (doNotShowMore) {
                        navigatorProviderContract.setNavigator(navigator)
                    } else if (rememberType) {
                        navigatorProviderContract.isMapsProposalEnabled = true
                    }
                    // The route opens whatever option the user chose, because every branch ends by
                    // calling onSelected.
                    onSelected()
                }
            })
        } else {
            onSelected()
        }
    }
}
