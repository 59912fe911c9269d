/*
 * Runs the main screen: drawer items swap one fragment into nav_host_fragment and set the toolbar
 * title and search button to match. onCreate initializes the ads SDK, wires the toolbar, drawer
 * and buttons in setupViews, then requests a banner ad. Every tab change, whether from a drawer
 * tap or a state restore, goes through onNavigationItemSelected, which replaces the fragment and
 * closes the drawer.
 */
package dev.evtenia.hololiveringtone.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView

import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.databinding.ActivityMainBinding
import dev.evtenia.hololiveringtone.ui.about.AboutActivity
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverFragment
import dev.evtenia.hololiveringtone.ui.main.downloaded.DownloadedFragment
import dev.evtenia.hololiveringtone.ui.main.favorite.FavoriteFragment
import dev.evtenia.hololiveringtone.ui.main.request.RequestFragment
import dev.evtenia.hololiveringtone.ui.search.SearchActivity

class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {


    /**
     * Inflated on first access, which also calls setContentView; setupViews touches it first, so
     * the layout is set before any view is used.
     */
    private val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this)

        setupViews()
        loadAdBannerBottom()

    }


    private fun setupViews() {
        setSupportActionBar(binding.appBarMain.toolbar)


        // Ties the drawer to the toolbar's navigation icon; syncState sets the icon to match
        // whether the drawer is open right now.
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.appBarMain.toolbar, R.string.nav_app_bar_open_drawer_description,
            R.string.nav_app_bar_navigate_up_description
        )
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.navView.setCheckedItem(R.id.nav_discover)

        binding.appBarMain.btnMore.setOnClickListener {
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        binding.appBarMain.btnSearch.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }
        binding.navView.setNavigationItemSelectedListener(this)
        setupFirstOpen()

    }

    /**
     * Same effect as the nav_discover branch. Keep the two in step if either changes. A recreated
     * activity keeps its restored tab, which onRestoreInstanceState shows again.
     */
    private fun setupFirstOpen() {
        binding.appBarMain.tvToolbarTitle.text = "Discover"
        binding.appBarMain.btnSearch.visibility = View.VISIBLE
        // After recreation the fragment manager has already restored a fragment here, so Discover
        // is added only into an empty container.
        if (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) == null)
            supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, DiscoverFragment()).commit()

    }


    private fun loadAdBannerBottom() {
        val adBannerRequest = AdRequest.Builder().build()
        binding.appBarMain.contentMain.adBannerBottom.loadAd(adBannerRequest)

    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.

        when (item.itemId) {
            // Only Discover shows the search button; every other branch hides it with GONE.
            R.id.nav_discover -> {
                binding.appBarMain.tvToolbarTitle.text = "Discover"
                binding.appBarMain.btnSearch.visibility = View.VISIBLE
                // Each selection creates a new fragment, so picking the current tab again still
                // replaces it and drops its state.
                supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, DiscoverFragment()).commit()
            }
            R.id.nav_downloaded -> {
                binding.appBarMain.tvToolbarTitle.text = "Downloaded"
                binding.appBarMain.btnSearch.visibility = View.GONE
                supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, DownloadedFragment()).commit()
            }
            R.id.nav_favorite -> {
                binding.appBarMain.tvToolbarTitle.text = "Favorite"
                binding.appBarMain.btnSearch.visibility = View.GONE
                supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, FavoriteFragment()).commit()
            }
            R.id.nav_request -> {
                binding.appBarMain.tvToolbarTitle.text = "Request"
                binding.appBarMain.btnSearch.visibility = View.GONE
                supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, RequestFragment()).commit()

            }

        }

        // Runs for every id, matched or not, and returning true lets the drawer show the tapped
        // item as checked.
        binding.drawerLayout.closeDrawer(GravityCompat.START, true)
        return true
    }




    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // super restores the drawer's checked item first; routing it through
        // onNavigationItemSelected also puts in a new fragment instance and closes the drawer.
        super.onRestoreInstanceState(savedInstanceState)
        // The drawer has restored the tab that was picked last: show it with its title.
        binding.navView.checkedItem?.let { onNavigationItemSelected(it) }
    }

    override fun onBackPressed() {
        // Back closes an open drawer before it can leave the screen.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    companion object {

        /**
         * One value shared by all instances that lives only as long as the process; it is 5 again
         * on each launch.
         */
        var downloadCount = 5

    }



}
