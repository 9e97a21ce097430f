/*
 * Lists the languages that the server locale provider returns, with the initial one checked. Each
 * row names its language in that language itself. A tap and back both go to the enclosing
 * LanguageFlowContract found with findCoordinator; the fragment changes nothing itself.
 */
package com.zenberel.delivery.ui.country.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.LanguageFragmentBinding
import com.zenberel.delivery.databinding.LanguageItemBinding
import javax.inject.Inject
import languageflow.LanguageFlowContract
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.server_locale.ServerLocaleProvider

/**
 * The languages of the selected country, each under its own name, the initial one marked. A tap
 * and back are reported to the flow around it ([LanguageFlowContract]).
 */
class LanguageFragment : BaseFragment() {

    companion object {
        private const val ARG_INITIAL_LANGUAGE = "initialLanguage"

        /**
         * The initial language travels in the arguments, so it survives recreation. Create the
         * fragment only through this method.
         */
        fun newInstance(initialLanguage: Language): LanguageFragment = LanguageFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_INITIAL_LANGUAGE, initialLanguage) }
        }
    }

    @Inject
    lateinit var serverLocaleProvider: ServerLocaleProvider

    private val binding by viewBinding(LanguageFragmentBinding::inflate)

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was made
     * without newInstance.
     */
    private val initialLanguage: Language
        get() = requireArguments().getSerializable(ARG_INITIAL_LANGUAGE) as Language

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.languagesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.languagesRecyclerView.adapter = LanguageAdapter(serverLocaleProvider.getLanguages(), initialLanguage)
    }

    /**
     * Returning true consumes back, so the flow alone decides what happens next.
     */
    override fun onBackPressed(): Boolean {
        findCoordinator<LanguageFlowContract>().onBackClicked()
        return true
    }

    private fun onLanguageClicked(language: Language) {
        findCoordinator<LanguageFlowContract>().onLanguageSelected(language)
    }

    private inner class LanguageAdapter(
        private val languages: List<Language>,
        private val current: Language,
    ) : RecyclerView.Adapter<LanguageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LanguageViewHolder(LanguageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            // A row is checked when its language equals the initial one, so at most one row is
            // marked if the list has no duplicates.
            holder.bind(languages[position], languages[position] == current)
        }

        override fun getItemCount(): Int = languages.size
    }

    private inner class LanguageViewHolder(private val item: LanguageItemBinding) : RecyclerView.ViewHolder(item.root) {

        fun bind(language: Language, isCurrent: Boolean) {
            // Each language is named in itself ("Türkçe", "English"), so it can be found whatever
            // language the app is shown in now.
            val locale = language.systemLocale
            // For example, the French locale gives "français", which becomes "Français" after its
            // first letter is title-cased in that same locale.
            item.languageNameTextView.text = locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
            item.languageNameTextView.isChecked = isCurrent
            // The listener is set again on every bind, so a recycled row reports its current
            // language.
            item.root.setOnClickListener { onLanguageClicked(language) }
        }
    }
}
