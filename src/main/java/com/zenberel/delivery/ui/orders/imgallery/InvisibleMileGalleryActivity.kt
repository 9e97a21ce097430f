/*
 * Full-screen pager of invisible mile hint photos, with a title bar and a page indicator. The
 * launcher puts the title and hints into the intent, and the activity reads them back through
 * property delegates. The inner adapter builds one photo view per hint. Tapping a photo fades the
 * title bar and indicator out or back in, and that visibility flag is saved and restored when the
 * activity is recreated. A page-change listener keeps the indicator on the pager's selected page.
 */
package com.zenberel.delivery.ui.orders.imgallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.di.BaseActivity
import com.zenberel.delivery.databinding.InvisibleMileGalleryBinding
import com.zenberel.utils.extraProperty
import com.zenberel.utils.fadeIn
import com.zenberel.utils.fadeOut
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.order.local.InvisibleMileHint

/**
 * Activity for displaying Invisible Mile gallery .
 */
class InvisibleMileGalleryActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Starts the activity.
         */
        fun start(context: Context, title: String, invisibleMileHints: List<InvisibleMileHint>) {
            val intent = Intent(context, InvisibleMileGalleryActivity::class.java)
                .putExtra("title", title)
                .putExtra("invisible_mile_hints", ArrayList(invisibleMileHints))
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var picasso: Picasso

    private val binding: InvisibleMileGalleryBinding by lazy { InvisibleMileGalleryBinding.inflate(layoutInflater) }
    private val titleExtra: String by extraProperty("title")
    /**
     * The delegate reads the intent on every access, so each adapter call below goes back to the
     * intent instead of using a cached list.
     */
    private val invisibleMileHintsExtra: ArrayList<InvisibleMileHint> by IntentExtraDelegate("invisible_mile_hints")
    /**
     * Starts true. Photo taps toggle it, and it is carried through saved state under the key
     * isUiVisible.
     */
    private var isUiVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        binding.activityBar.setTitle(titleExtra)

        binding.pager.adapter = GalleryPagerAdapter(picasso)

        // The indicator's page count and the adapter's count both come from the same hint list, so
        // the two stay equal.
        binding.pageControl.setPagesCount(invisibleMileHintsExtra.size)
        binding.pageControl.setSelectedPage(binding.pager.currentItem)
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                binding.pageControl.setSelectedPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Allows rotation to any of the four orientations, subject to the user's rotation lock.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onSaveInstanceState always writes this key, so the fade state in effect before
        // recreation is applied again.
        applyUiVisibility(savedInstanceState.getBoolean("isUiVisible"))
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(Screens.invisibleMileGallery)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isUiVisible", isUiVisible)
    }

    private fun applyUiVisibility(visible: Boolean) {
        // The flag is set before the fades so that the next photo tap inverts the state that is
        // now showing.
        isUiVisible = visible
        if (isUiVisible) {
            binding.pageControl.fadeIn()
            binding.activityBar.fadeIn()
        } else {
            binding.pageControl.fadeOut()
            binding.activityBar.fadeOut()
        }
    }

    /**
     * Maps the property to the intent extra under key. A read casts the serializable extra to the
     * hint list, and a write puts the list back under the same key.
     */
    private class IntentExtraDelegate(val key: String) : ReadWriteProperty<Activity, ArrayList<InvisibleMileHint>> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Activity, property: KProperty<*>): ArrayList<InvisibleMileHint> {
            return thisRef.intent.getSerializableExtra(key) as ArrayList<InvisibleMileHint>
        }

        override fun setValue(thisRef: Activity, property: KProperty<*>, value: ArrayList<InvisibleMileHint>) {
            thisRef.intent.putExtra(key, value)
        }
    }

    /**
     * An inner class, so item views can read the activity's hint list and toggle its UI
     * visibility.
     */
    inner class GalleryPagerAdapter(private val picasso: Picasso) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val invisibleMileView = InvisibleMileView(picasso, container.context)
            invisibleMileView.onPhotoTapListener = {
                applyUiVisibility(!isUiVisible)
            }
            // The position indexes straight into the hint list, and getCount keeps it within
            // bounds.
            invisibleMileView.invisibleMile = invisibleMileHintsExtra[position]
            container.addView(invisibleMileView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            return invisibleMileView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Each page object is the view itself, so removal casts it back and isViewFromObject
            // compares by identity.
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return invisibleMileHintsExtra.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }
}
