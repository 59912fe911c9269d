/*
 * Shows the user's favourite characters in a vertical list, with an empty-state layout when there
 * are none. The view model supplies the list as LiveData, which is observed with the view's
 * lifecycle. Like toggles from the adapter go back to the view model, which writes them to the
 * database.
 */
package dev.evtenia.hololiveringtone.ui.main.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import dev.evtenia.hololiveringtone.base.BaseFragment
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.databinding.FragmentFavoriteBinding
import dev.evtenia.hololiveringtone.ui.main.favorite.adapter.FavoriteAdapter
import org.koin.android.ext.android.inject

class FavoriteFragment : BaseFragment<FragmentFavoriteBinding>() {

    private val mViewModel: FavoriteViewModel by inject()
    private val mainDatabase: MainDatabase by inject()

    /**
     * Made in setupViews for each new view, so that requireContext() and viewLifecycleOwner are
     * read after the view exists and the rows follow that view's lifecycle.
     */
    private lateinit var favoriteAdapter: FavoriteAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?): FragmentFavoriteBinding {
        return FragmentFavoriteBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Order matters here. The adapter must exist before it is attached to the RecyclerView and
     * before the observer can call updateData, and the click listener is set on that same adapter
     * instance.
     */
    private fun setupViews() = with(binding) {
        favoriteAdapter = FavoriteAdapter(
            requireContext(),
            mViewModel,
            viewLifecycleOwner
        )
        // Tells the RecyclerView that item changes never alter its own size, so it can skip
        // relaying itself out when rows change.
        rvCharacter.setHasFixedSize(true)
        rvCharacter.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCharacter.adapter = favoriteAdapter

        mViewModel.listenCharacterFavoriteResult().observe(viewLifecycleOwner) {
            // Each emission passes a fresh mutable copy, so the adapter can keep and change its
            // list without touching the LiveData value. An empty list both clears the rows and
            // shows lyNoData.
            favoriteAdapter.updateData(it.toMutableList())
            lyNoData.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        favoriteAdapter.setOnItemClickListener(object : FavoriteAdapter.OnItemClickListener {
            override fun onItemLikeClick(data: CharacterEntity, value: Boolean) {
                // Only the id and the new like state are forwarded, with no success callback. The
                // view model does the write off the main thread.
                mViewModel.updateLikeCharacter(data._id, value)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the view model's pending like writes when the fragment itself is destroyed, not
        // when only its view is.
        mViewModel.resetComposite()
    }

    companion object {
        @JvmStatic
        fun newInstance() = FavoriteFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
