/*
 * Builds the screen's ViewState from CourierInfoModelState in one pass with no side effects.
 * toViewState fills simple fields directly and hands the notice, status, quick links, counters and
 * photo-with-rating to private builders. The builders resolve text through StringResources, format
 * money through CurrencyFormatUtils, format points through PointsFormatProvider and expand
 * statistics templates through ApiTemplateFormatter. The only state kept between calls is one
 * DecimalFormat for simple ratings, created once when the mapper is constructed.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import com.borzodelivery.base.tea.ViewStateMapper
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.BalanceInfo
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.CourierStatus
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.Counters
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.Notice
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.PhotoAndRating
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.QuickLink
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState.Statistics
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.collections.mapOf
import numbers.formatRating
import points.PointsFormatProvider
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.local.models.Photo
import templates.ApiTemplateFormatter

/**
 * Маппер состояния.
 */
class CourierInfoStateMapper(
    private val currencyFormat: CurrencyFormatUtils,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val strings: StringResources,
    private val pointsFormatProvider: PointsFormatProvider,
) : ViewStateMapper<CourierInfoModelState, ViewState> {

    /**
     * Takes the locale and both separators from the currency formatter, so ratings use the same
     * decimal separator as money. With exactly one fraction digit and FLOOR rounding, 4.97 becomes
     * "4.9" and 5 becomes "5.0".
     */
    private val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols(currencyFormat.locale).apply {
        decimalSeparator = currencyFormat.decimalSeparator
        groupingSeparator = currencyFormat.groupingSeparator
    }).apply {
        minimumFractionDigits = 1
        maximumFractionDigits = 1
        roundingMode = RoundingMode.FLOOR
    }

    override fun toViewState(state: CourierInfoModelState): ViewState {
        return ViewState(
            holiday = state.holiday,
            counters = buildCounters(state = state),
            loading = state.loading,
            reminder = state.courier.reminder?.text,
            debt = if (state.appConfig.debtWarningEnabled && state.appConfig.debtThreshold > state.courier.balance) {
                // The warning appears only when the config enables it and the balance is strictly
                // below debtThreshold. For example, a threshold of 0 and a balance of -150 gives a
                // warning with the formatted -150 under the "debt" key. A balance equal to the
                // threshold gives null.
                strings.format(
                    resId = ResourceIds.debtWarning,
                    args = mapOf("debt" to currencyFormat.format(state.courier.balance))
                )
            } else {
                null
            },
            photoAndRating = buildPhotoAndRating(state = state),
            links = state.quickLinks.map { link -> buildQuickLink(link = link) },
            courierStatus = buildCourierStatus(state = state),
            screenTitle = strings.getString(ResourceIds.courierInfoTitle),
            notice = buildNotice(state = state),
            fullProfileTitle = if (state.fullProfileAvailable) strings.getString(ResourceIds.fullProfileTitle) else null,
            needToUploadPhoto = !state.courier.photoUploaded
        )
    }

    /**
     * As an expression this when must be exhaustive, so a new Notice subtype needs a branch here.
     * An Important notice is passed through with the localized OK and close button labels.
     */
    private fun buildNotice(state: CourierInfoModelState): Notice? {
        return when(val notice = state.notice) {
            is CourierInfoModelState.Notice.Important -> Notice(
                type = notice,
                buttonOk = strings.getString(ResourceIds.noticeOk),
                buttonClose = strings.getString(ResourceIds.noticeClose)
            )
            null -> null
        }
    }

    /**
     * Each model status maps to exactly one view status, with Idle becoming None rather than a
     * loading or empty state.
     */
    private fun buildCourierStatus(state: CourierInfoModelState): CourierStatus {
        return when (val status = state.status) {
            CourierInfoModelState.Status.Idle -> CourierStatus.None
            CourierInfoModelState.Status.Empty -> CourierStatus.Empty
            is CourierInfoModelState.Status.Error -> {
                CourierStatus.Error(
                    errorMessage = if (status.error.code == ApiErrorCode.API_METHOD_NOT_ALLOWED) {
                        strings.getString(ResourceIds.methodNotAllowedError)
                    } else if (status.error.isNetworkError()) {
                        strings.getString(ResourceIds.networkError)
                    } else {
                        strings.getString(ResourceIds.genericError)
                    }
                )
            }
            is CourierInfoModelState.Status.Loaded -> {
                // hideBalance removes only the balance block, while the statistics list is still
                // built from the same loaded data.
                CourierStatus.Loaded(
                    balanceInfo = if (state.hideBalance) null else status.buildBalanceInfo(),
                    statistics = status.buildStatistics()
                )
            }
        }
    }

    private fun buildCounters(state: CourierInfoModelState): Counters {
        return Counters(
            bonusCount = state.bonusCount,
            bonusTitle = strings.getString(ResourceIds.bonusTitle),
            awaitingOrdersCount = state.awaitingOrdersCount,
            messagesCount = state.messagesCount,
            notificationCount = state.notificationCount,
        )
    }

    /**
     * Every QuickLink constant maps to a fixed string resource and icon, and because the when is
     * exhaustive, a new constant fails compilation until it gets a branch here.
     */
    private fun buildQuickLink(
        link: CourierInfoModelState.QuickLink
    ): QuickLink {
        return when (link) {
            CourierInfoModelState.QuickLink.QUARANTINE_ID -> QuickLink(
                type = link,
                title = strings.getString(ResourceIds.quarantineIdLink),
                icon = DrawableResources.quarantineIdIcon
            )
            CourierInfoModelState.QuickLink.PROMO -> QuickLink(
                type = link,
                title = strings.getString(ResourceIds.promoLink),
                icon = DrawableResources.promoIcon
            )
            CourierInfoModelState.QuickLink.SELFIE -> QuickLink(
                type = link,
                title = strings.getString(ResourceIds.selfieLink),
                icon = DrawableResources.selfieIcon
            )
            CourierInfoModelState.QuickLink.WALLET -> QuickLink(
                type = link,
                title = strings.getString(ResourceIds.walletLink),
                icon = DrawableResources.walletIcon
            )
            CourierInfoModelState.QuickLink.STATISTICS -> QuickLink(
                type = link,
                title = strings.getString(ResourceIds.statisticsLink),
                icon = DrawableResources.statisticsIcon
            )
        }
    }

    /**
     * Reads balance and points from the loaded status's statistics, money through the currency
     * formatter and points through the points formatter.
     */
    private fun CourierInfoModelState.Status.Loaded.buildBalanceInfo(): BalanceInfo {
        return BalanceInfo(
            screenTitle = strings.getString(ResourceIds.balanceScreenTitle),
            yourBalanceTitle = strings.getString(ResourceIds.yourBalanceTitle),
            yourBalance = currencyFormat.format(statistics.balance),
            yourPointsTitle = strings.getString(ResourceIds.yourPointsTitle),
            yourPoints = pointsFormatProvider.format(statistics.points),
        )
    }

    private fun CourierInfoModelState.Status.Loaded.buildStatistics(): Statistics {
        return Statistics(
            items = statistics.items.map {
                Statistics.Item(
                    name = apiTemplateFormatter.format(it.title).toString(),
                    value = apiTemplateFormatter.format(it.value).toString()
                )
            }
        )
    }

    private fun buildPhotoAndRating(state: CourierInfoModelState): PhotoAndRating {
        val avatar = state.courier.photoUrl(Photo.Type.FACE)
        val name = state.courier.name
        // SIMPLE ratings go through decimalFormat, so 4.86 shows as "4.8". CALCULATED ratings use
        // formatRating followed by a localized suffix. Any other type, or a missing rating or
        // value, yields an empty string, never null.
        val rating = state.rating?.value?.let { rating ->
            if (state.rating?.type == CourierInfoModelState.CourierRating.Type.SIMPLE) {
                decimalFormat.format(BigDecimal.valueOf(rating.toDouble()))
            } else if (state.rating?.type == CourierInfoModelState.CourierRating.Type.CALCULATED) {
                "${formatRating(rating)}${strings.getString(ResourceIds.calculatedRatingSuffix)}"
            } else {
                ""
            }
        } ?: ""
        // Stays null when there is no rating or no count, unlike the rating value, which falls
        // back to an empty string.
        val ratingCount = state.rating?.count?.toString()
        return PhotoAndRating(
            avatar = avatar,
            name = name,
            rating = PhotoAndRating.Rating(
                value = rating,
                count = ratingCount
            )
        )
    }
}
