/*
 * Builds a single-choice list of the available navigators, marks the one currently selected, and
 * on a tap stores the chosen navigator and closes the hosting activity. Each step asks the
 * provider for the navigator list again, so item positions rely on that list keeping the same
 * order between calls.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDefaultNavigator
import javax.inject.Inject
import navigation.NavigatorProvider
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout
import ru.mibetec.base.utils.StringValue

class ProfileSettingsDefaultNavigatorFragment :
    ProfileSettingsBlockFragment<ProfileSettingsDefaultNavigator>() {
    @Inject lateinit var navigatorProviderContract: NavigatorProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        val items = navigatorProviderContract.getNavigators().map {
            SingleChoiceLayout.Item(
                title = StringValue.Raw(it.name),
                subtitle = StringValue.Res(it.descriptionResId)
            )
        }

        // Stays -1 when no navigator is selected or none has the selected id, leaving no item
        // marked.
        val selectedIndex = navigatorProviderContract.getNavigators().indexOfFirst {
            it.id == navigatorProviderContract.getSelectedNavigator()?.id
        }

        // The layout is built in code, so no binding is inflated for this block.
        return SingleChoiceLayout(
            context,
            choiceItems = items,
            selectedIndex = selectedIndex,
            onItemClick = { idx: Int ->
                navigatorProviderContract.setSelectedNavigator(navigatorProviderContract.getNavigators()[idx])
                requireActivity().finish()
            }
        )
    }
}
