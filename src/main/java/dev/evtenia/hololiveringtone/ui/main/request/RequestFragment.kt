/*
 * Lets the user filter characters by name, pick one and send a request text for it. Every change
 * to the search text goes to the view model, and the list follows allCharacters. The picked
 * character is kept in selectedCharacter and shown in tvSelected. Sending without a pick only
 * shows a toast. Otherwise the result LiveData of the request reports either success, which clears
 * the text, or an error message.
 */
package dev.evtenia.hololiveringtone.ui.main.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import dev.evtenia.hololiveringtone.base.BaseFragment
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.databinding.FragmentRequestBinding
import dev.evtenia.hololiveringtone.ui.main.request.adapter.RequestCharacterAdapter
import dev.evtenia.hololiveringtone.utils.Status
import dev.garnemex.utils.ext.toast
import org.koin.android.ext.android.inject

class RequestFragment : BaseFragment<FragmentRequestBinding>() {

    private val mViewModel: RequestViewModel by inject()

    private lateinit var requestCharacterAdapter: RequestCharacterAdapter

    /**
     * This stays null until a row is picked. A click that passes null clears both the pick and the
     * label.
     */
    private var selectedCharacter: CharacterEntity? = null

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?): FragmentRequestBinding {
        return FragmentRequestBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() = with(binding) {
        requestCharacterAdapter = RequestCharacterAdapter(requireContext(), mViewModel, viewLifecycleOwner)
        rvCharacter.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCharacter.adapter = requestCharacterAdapter

        mViewModel.allCharacters.observe(viewLifecycleOwner) {
            requestCharacterAdapter.updateData(it)
        }
        // Every edit starts a new search with the whole current text, including an edit that
        // empties the field.
        etSearch.doAfterTextChanged { mViewModel.searchCharacterByName(it.toString()) }

        requestCharacterAdapter.setOnItemClickListener(object : RequestCharacterAdapter.OnItemClickListener {
            override fun onItemClick(data: CharacterEntity?, value: Boolean) {
                selectedCharacter = data
                tvSelected.text = data?.name
            }
        })

        btnSend.setOnClickListener {
            // The property is copied to a local because Kotlin cannot smart-cast a mutable
            // property, and the local keeps the null check valid for the rest of the handler.
            val character = selectedCharacter
            if (character == null) {
                requireContext().toast("Please pick a character first")
                return@setOnClickListener
            }
            // Each tap starts a new request and attaches a new observer bound to the view's
            // lifecycle. LOADING updates cause no change on screen.
            mViewModel.addRequest(character, etRequest.text.toString()).observe(viewLifecycleOwner) {
                when (it.status) {
                    Status.SUCCESS -> {
                        requireContext().toast("Request sent")
                        etRequest.text.clear()
                    }
                    Status.ERROR -> requireContext().toast(it.message ?: "")
                    Status.LOADING -> {}
                }
            }
        }
    }
}
