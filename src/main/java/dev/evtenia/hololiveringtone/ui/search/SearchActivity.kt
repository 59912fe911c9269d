package dev.evtenia.hololiveringtone.ui.search

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.databinding.ActivitySearchBinding
import dev.evtenia.hololiveringtone.ui.search.adapter.SearchCharacterAdapter
import org.koin.android.ext.android.inject
import java.util.Locale

/**
 * Search screen for characters. Each change to the query text is lowercased and sent to the view
 * model. The view model's allCharacters LiveData then pushes results into the adapter. Like taps
 * go back to the view model with the character's _id and the new value. The binding is inflated
 * lazily and calls setContentView on first use, which happens in setupViews.
 */
class SearchActivity : AppCompatActivity() {
    private val TAG = SearchActivity::class.java.simpleName

    /**
     * setContentView runs inside this lazy initializer, so the first access to binding also
     * attaches the layout.
     */
    private val binding: ActivitySearchBinding by lazy{ActivitySearchBinding.inflate(layoutInflater).also { setContentView(it.root) }}
    private val mViewModel: SearchViewModel by inject()

    private val searchCharacterAdapter by lazy {
        SearchCharacterAdapter(this, mViewModel, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()
        setupData()
    }



    private fun setupViews() {
        binding.rvCharacter.setHasFixedSize(true)
        binding.rvCharacter.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With no animator, diff updates while typing are applied without change animations.
        binding.rvCharacter.itemAnimator = null
        binding.rvCharacter.adapter = searchCharacterAdapter
        searchCharacterAdapter.setOnItemClickListener(object : SearchCharacterAdapter.OnItemClickListener {
            override fun onItemLikeClick(data: CharacterEntity, value: Boolean) {
                mViewModel.updateLikeCharacter(data._id, value)
            }
        })


        binding.searchView.requestFocusFromTouch()
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every edit, not just on submit. With the default locale, for example,
                // "Sora" is sent as "sora".
                mViewModel.searchCharacterByName(newText.lowercase(Locale.getDefault()))
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returns true to consume submit, since the search already ran as the text
                // changed.
                return true
            }
        })

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
            finish()
        }
    }

    private fun setupData() {
        // The activity is the lifecycle owner, so results arrive only while it is active. Each
        // list is copied before it is handed to the adapter.
        mViewModel.allCharacters.observe(this) {
            searchCharacterAdapter.updateData(it.toMutableList())
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls resetComposite on the view model when the screen is destroyed.
        mViewModel.resetComposite()
    }

}
