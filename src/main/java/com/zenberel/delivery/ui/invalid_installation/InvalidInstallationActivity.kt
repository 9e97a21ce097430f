/*
 * Shows a screen saying the installation is invalid, with buttons that open a store page in Google
 * Play or Huawei AppGallery. Other screens call start to clear their task and show this one.
 * onCreate fills the message and button labels from the injected string resources, and wires each
 * button to openStoreLink with the URI that the injected InstallationProvider returns for that
 * store.
 */
package com.zenberel.delivery.ui.invalid_installation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.di.BaseActivity
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.InvalidInstallationBinding
import javax.inject.Inject
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.InstallationProvider

class InvalidInstallationActivity : BaseActivity() {

    @Inject
    lateinit var strings: StringResources

    @Inject
    lateinit var installationProvider: InstallationProvider

    private fun onGooglePlayClick(view: View) {
        openStoreLink(installationProvider.getStoreUri(InstallationProvider.Store.GOOGLE_PLAY))
    }

    private fun onHuaweiClick(view: View) {
        openStoreLink(installationProvider.getStoreUri(InstallationProvider.Store.HUAWEI_APP_GALLERY))
    }

    /**
     * The system picks an app that handles the URI through ACTION_VIEW; if no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private fun openStoreLink(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, InvalidInstallationActivity::class.java)
            activity.startActivity(intent)
            // Finishes the calling activity and the activities below it in its task that share its
            // affinity, so Back cannot return to them.
            activity.finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = InvalidInstallationBinding.inflate(layoutInflater).apply {
            messageTextView.text = strings.getString(ResourceIds.invalidInstallationMessage)
            googlePlayButton.apply {
                text = strings.getString(ResourceIds.invalidInstallationGooglePlay)
                setOnClickListener { onGooglePlayClick(it) }
            }
            huaweiAppGalleryButton.apply {
                text = strings.getString(ResourceIds.invalidInstallationAppGallery)
                setOnClickListener { onHuaweiClick(it) }
            }
        }
        setContentView(binding.root)
    }
}
