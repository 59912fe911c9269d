/*
 * Shows the stored characters in a vertical list that follows the view model's character LiveData.
 * It also stores every character and noise from the view model's main data whenever that data
 * arrives successfully. A like tapped in a row goes back to the view model with the character's id
 * and the new value. Every observer is bound to viewLifecycleOwner, so it stops when the view is
 * destroyed, even though the fragment itself may live on.
 */
package dev.evtenia.hololiveringtone.ui.main.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import dev.evtenia.hololiveringtone.base.BaseFragment
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.FragmentDiscoverBinding
import dev.evtenia.hololiveringtone.ui.main.discover.adapter.DiscoverAdapter
import dev.evtenia.hololiveringtone.utils.Status
import org.koin.android.ext.android.inject

class DiscoverFragment : BaseFragment<FragmentDiscoverBinding>() {

    private val mViewModel: DiscoverViewModel by inject()

    private lateinit var discoverAdapter: DiscoverAdapter

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?): FragmentDiscoverBinding {
        return FragmentDiscoverBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupMainData()
    }

    private fun setupViews() = with(binding) {
        // The adapter receives the view model and the view's lifecycle owner as well as the list,
        // so its rows can observe data of their own.
        discoverAdapter = DiscoverAdapter(requireContext(), mViewModel, viewLifecycleOwner)
        // With a fixed size, item changes do not make the RecyclerView measure and lay out itself
        // again.
        rvCharacter.setHasFixedSize(true)
        rvCharacter.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCharacter.adapter = discoverAdapter

        mViewModel.listenCharacterResult().observe(viewLifecycleOwner) {
            discoverAdapter.updateData(it)
        }
        discoverAdapter.setOnItemClickListener(object : DiscoverAdapter.OnItemClickListener {
            override fun onItemLikeClick(data: CharacterEntity, value: Boolean) {
                mViewModel.updateLikeCharacter(data._id, value)
            }
        })
    }

    /**
     * Stores the characters and noises that the server sent, as the splash screen does.
     */
    private fun setupMainData() {
        // Loading, error and null-data results are skipped. On success, each non-null record
        // becomes one CharacterEntity and each of its non-null noises becomes one NoiseEntity,
        // with one add call per entity.
        mViewModel.mainData.observe(viewLifecycleOwner) {
            if (it.status != Status.SUCCESS || it.data == null) return@observe
            for (item in it.data.records.filterNotNull()) {
                mViewModel.addCharacter(
                    CharacterEntity(
                        item.id, item.name, item.region, item.debutDate, item.bod, item.height,
                        item.fanbase, item.description, item.urlYoutube, item.urlTwitter,
                        item.image, item.createdAt
                    )
                )
                item.noises.filterNotNull().forEach { noise ->
                    mViewModel.addNoise(
                        NoiseEntity(
                            noise.id, noise.idCharacter, noise.name, noise.title, noise.urlFile,
                            "", noise.duration, noise.createdAt
                        )
                    )
                }
            }
        }
    }

    /**
     * This runs when the fragment is destroyed, not when its view is, so it is not called each
     * time the view is recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.resetComposite()
    }
}
