/*
 * Uses Robolectric to check that ids kept in other classes equal the app's R values, that strings
 * take the arguments their callers pass, and that the drawables, colours and font resolve.
 */
package app.resources

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.FontResources
import ru.mibetec.ui.big_basket.BigBasketStrings
import ru.mibetec.ui.big_basket.BigBasketViewIds

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * The application context, whose resources every test reads.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun numericIdsKeepTheirValues() {
        // LoadMoreCell and ActivityBar look views up by these numbers; big_basket holds its own.
        assertEquals(R.id.loadMoreProgress, ResourceIds2.loadMoreProgress)
        assertEquals(R.id.loadMoreStatus, ResourceIds2.loadMoreStatus)
        assertEquals(R.id.messagesButton, ResourceIds2.messagesButton)
        assertEquals(R.id.moduleContainer, BigBasketViewIds.moduleContainer)
        // Read without arguments, the title keeps its {bin_location} placeholder as plain text.
        assertEquals("bigBasketOpenBoxTitle {bin_location}", context.getString(BigBasketStrings.titleRes))
    }

    @Test
    fun stringsTakeTheArgumentsTheirCallersPass() {
        // One argument is passed, as the callers pass it, and it must appear in the resulting
        // text.
        assertEquals("orderNameFormat 42", context.getString(ResourceIds.orderNameFormat, "42"))
        // This string takes no arguments.
        assertEquals("cancel", context.getString(ResourceIds.cancel))
    }

    @Test
    fun placeholderArtShowsAndTellsStatesApart() {
        // The !! turns a missing drawable into a NullPointerException that fails the test; a zero
        // width or height fails too.
        val icon = ContextCompat.getDrawable(context, DrawableResources.backIcon)!!
        assertTrue(icon.intrinsicWidth > 0 && icon.intrinsicHeight > 0)
        // PageControl measures its dot as a bitmap.
        assertNotNull(BitmapFactory.decodeResource(context.resources, DrawableResources.page_dot))
        // The success and error colours must differ, so the two states can be told apart.
        assertNotEquals(
            ContextCompat.getColor(context, ColorRes.validationSuccess),
            ContextCompat.getColor(context, ColorRes.validationError)
        )
        // The font resource must load.
        assertNotNull(ResourcesCompat.getFont(context, FontResources.font))
    }
}
