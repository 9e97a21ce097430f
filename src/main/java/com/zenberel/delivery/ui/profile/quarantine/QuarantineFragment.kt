/*
 * Builds the quarantine screen by hand as a vertical list of text rows, redrawn from scratch each
 * time the courier provider emits. Tapping a document row loads the file from the repository on
 * the io scheduler and opens it on the main thread. If loading fails, a short toast is shown
 * instead.
 */
package com.zenberel.delivery.ui.profile.quarantine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenberel.delivery.R
import com.zenberel.delivery.quarantine.data.QuarantineRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.viewFile
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.Quarantine

/**
 * The courier's quarantine as the profile gives it: the reasons and a row for each document; a
 * tap on a row downloads the document ([repository]) unless it is there and opens it.
 */
class QuarantineFragment : BaseFragment() {

    @Inject
    lateinit var courierProvider: CourierProvider

    @Inject
    lateinit var repository: QuarantineRepository

    private lateinit var content: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so the gap varies with screen density.
            setPadding(32, 32, 32, 32)
        }
        return content
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart, so the rows follow every courier change. A courier with no value
        // or no quarantine still shows the title row.
        addDisposable(courierProvider.observeCourier().observeOn(AndroidSchedulers.mainThread()).subscribe { show(it.value?.quarantine) })
    }

    private fun show(quarantine: Quarantine?) {
        content.removeAllViews()
        content.addView(text(getString(R.string.quarantineTitle)))
        quarantine?.reasons.orEmpty().forEach { content.addView(text(it)) }
        // A document without a title is labelled with its url.
        quarantine?.documents.orEmpty().forEach { document ->
            content.addView(text(document.title ?: document.url).apply { setOnClickListener { open(document) } })
        }
    }

    private fun open(document: Quarantine.Document) {
        @Suppress("UNCHECKED_CAST")
        val load = repository.loadDocument(document) as io.reactivex.Single<File>
        // Loading runs on io, and the result arrives on the main thread, where viewFile and Toast
        // are called.
        addDisposable(load.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { viewFile(it) },
            { Toast.makeText(requireContext(), R.string.quarantineDocumentError, Toast.LENGTH_SHORT).show() },
        ))
    }

    private fun text(value: String) = TextView(requireContext()).apply {
        text = value
        setPadding(0, 16, 0, 16)
    }
}
