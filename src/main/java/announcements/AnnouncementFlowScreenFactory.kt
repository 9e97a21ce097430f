package announcements

import com.github.terrakok.cicerone.Screen

/** The screens of the announcements' flow (navigation/AnnouncementScreenFactory). */
interface AnnouncementFlowScreenFactory {
    /** What an announcement's link opens. */
    fun linkScreen(url: String): Screen

    /** The announcement now shown (the flow's view model holds it). */
    fun announcementDetailsScreen(): Screen
}
