/*
 * Draws the hyperlocal hiring offer screen with Jetpack Compose from a HireHyperLocalViewState.
 * While isFetchingData is set it shows a spinner; otherwise it shows a scrolling list pinned above
 * a full-width call-to-action button. The list holds one header item (image, title, income-range
 * chip, subtitle), followed by one HireHyperLocalInfoView row per moreDetails entry. The screen
 * keeps no state of its own: user actions leave only through onCtaClicked and onLinkClicked, so
 * the caller must supply the next state, for example to show loading after a tap. Link taps from
 * the subtitle and from every detail row reach the same onLinkClicked.
 */
package ru.mibetec.model.hyperlocal

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.borzodelivery.base.ui.compose.components.Button
import com.borzodelivery.base.ui.compose.components.ButtonStyle
import com.borzodelivery.base.ui.compose.components.ChoiceChipRow
import com.borzodelivery.base.ui.compose.components.Icon
import com.borzodelivery.base.ui.compose.components.IconTint
import com.borzodelivery.base.ui.compose.components.LinkableText
import com.borzodelivery.base.ui.compose.theme.invoke

import com.borzodelivery.base.ui.compose.theme.DesignTheme
import resources.Image
import ru.mibetec.model.hyperlocal.HireHyperLocalViewState.HireHyperLocalInfoViewState

/**
 * The screen is redrawn from state alone: title, subtitle, incomeRange, ctaText and moreDetails
 * are shown as given, and only headerImage may be absent.
 */
@Composable
fun HireHyperLocalView(
    state: HireHyperLocalViewState,
    onCtaClicked: () -> Unit,
    onLinkClicked: (link: String) -> Unit
) {
    // Both branches are drawn inside DesignTheme, and the colours and typography used below are
    // read from it.
    DesignTheme {
        // There are only two cases, loading and content, with no separate error or empty screen
        // here.
        when {
            // While data is being fetched only the spinner is drawn, so the CTA button is hidden
            // until loading ends.
            state.isFetchingData -> Progress(modifier = Modifier.fillMaxSize())
            else -> {
                // The background and the 16 dp padding are set on the parent, so the list and the
                // button sit inside the same padded area.
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = DesignTheme.colors.mainBackPrimary)
                        .padding(all = 16.dp)
                ) {
                    // These references tie the list and the button together in the constraint set
                    // below.
                    val (contentView, buttons) = createRefs()

                    // LazyColumn composes items only as they scroll into view, so a long
                    // moreDetails list costs little up front; the whole header counts as a single
                    // item.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .constrainAs(contentView) {
                                // The list's top is fixed to the parent, and with the bottom link
                                // below it the list spans a fixed vertical band.
                                top.linkTo(anchor = parent.top)
                                // The list's bottom is linked to the button's top, so the
                                // scrolling content ends above the pinned button instead of
                                // running under it.
                                bottom.linkTo(anchor = buttons.top)
                                // The width is bounded by the constraints, which here are the
                                // parent's edges inside the 16 dp padding.
                                width = Dimension.fillToConstraints
                                // With both vertical ends linked, this makes the list exactly as
                                // tall as the space from the parent's top to the button's top, and
                                // a longer list scrolls inside that space.
                                height = Dimension.fillToConstraints
                            }
                    ) {
                        // Header image, title, income chips and subtitle form one lazy item, so
                        // they scroll together ahead of the details. The image is skipped when
                        // headerImage is null.
                        item(content = {
                            state.headerImage
                                ?.let { headerImage ->
                                    Image(
                                        bitmap = headerImage.asImageBitmap(),
                                        contentDescription = "some useful description",
                                        modifier = Modifier.fillMaxWidth()
                                            .wrapContentHeight()
                                    )
                                }

                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 16.dp),
                                text = state.title,
                                style = DesignTheme.typography.heading.h2
                            )

                            DesignTheme.ChoiceChipRow(
                                enabled = true,
                                {
                                    // Do nothing
                                },
                                Modifier,
                                chipList = listOf(state.incomeRange)
                            )

                            DesignTheme.LinkableText(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                text = state.subtitle,
                                linkStyle = DesignTheme.typography.p2.regular,
                                textColor = DesignTheme.colors.mainTextSecondary
                            ) { link ->
                                onLinkClicked(link)
                            }
                        })

                        // One info row per entry in moreDetails. An empty list leaves only the
                        // header item above the button.
                        items(items = state.moreDetails) { item ->
                            HireHyperLocalInfoView(
                                hireHyperLocalInfoViewState = HireHyperLocalInfoViewState(info = item),
                                onLinkClicked = onLinkClicked
                            )
                        }
                    }

                    // The call-to-action takes its label from ctaText and only reports the tap
                    // through onCtaClicked.
                    DesignTheme.Button(
                        text = state.ctaText,
                        { onCtaClicked() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .constrainAs(buttons) {
                                // Only the bottom is constrained, so the button stays at the
                                // parent's bottom whatever the list's length.
                                bottom.linkTo(anchor = parent.bottom)
                            },
                        style = ButtonStyle.MediumPrimary
                    )
                }
            }
        }
    }
}

/**
 * This preview is for the IDE only, and being private it can't be reached from the rest of the
 * app.
 */
@Composable
@Preview
private fun HireHyperLocalPreview() =
    DesignTheme {
        // The preview takes no view state, so it shows only the loading spinner.
        Progress(modifier = Modifier.fillMaxSize())
    }

/**
 * Draws one details row: an info icon tinted ON_WARNING, an 8 dp gap, then the entry's text, whose
 * links go to onLinkClicked unchanged.
 */
@Composable
fun HireHyperLocalInfoView(
    hireHyperLocalInfoViewState: HireHyperLocalInfoViewState,
    onLinkClicked: (link: String) -> Unit
) {
    // Each row has 12 dp above and below it, so the contents of neighbouring rows stand 24 dp
    // apart.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The info icon is followed by an 8 dp gap, then the text. The row centres them
        // vertically, so multi-line text stays aligned with the icon.
        DesignTheme.Icon(icon = Image.info, tint = IconTint.ON_WARNING)

        Spacer(modifier = Modifier.width(8.dp))

        // Links take the p3 medium style in the primary text colour while the rest of the text
        // stays secondary, which sets them apart; the tapped link is passed up as the string
        // LinkableText reports.
        DesignTheme.LinkableText(
            modifier = Modifier,
            text = hireHyperLocalInfoViewState.info,
            textColor = DesignTheme.colors.mainTextSecondary,
            linkStyle = DesignTheme.typography.p3.medium.copy(color = DesignTheme.colors.mainTextPrimary)
        ) { onLinkClicked(it) }
    }
}

/**
 * Centres a fixed 24 dp spinner within whatever area the caller's modifier gives.
 */
@Composable
private fun Progress(modifier: Modifier) =
    Box(modifier = modifier) {
        // The spinner keeps its 24 dp size even when the box fills the screen, as it does in the
        // loading branch and the preview.
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(24.dp)
        )
    }
