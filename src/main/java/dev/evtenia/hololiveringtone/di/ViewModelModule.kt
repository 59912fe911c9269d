/*
 * Registers each screen's ViewModel with Koin so the Android side can obtain them with their
 * constructor dependencies resolved by type.
 */
package dev.evtenia.hololiveringtone.di

import dev.evtenia.hololiveringtone.ui.detailcharacter.DetailCharacterViewModel
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverViewModel
import dev.evtenia.hololiveringtone.ui.main.downloaded.DownloadedViewModel
import dev.evtenia.hololiveringtone.ui.main.favorite.FavoriteViewModel
import dev.evtenia.hololiveringtone.ui.main.request.RequestViewModel
import dev.evtenia.hololiveringtone.ui.search.SearchViewModel
import dev.evtenia.hololiveringtone.ui.splash.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every get() is resolved from the parameter's declared type when the ViewModel is first
 * requested, so each type must be defined in a loaded Koin module or creation fails at runtime.
 */
val viewModelModule = module {
    // The viewModel builder ties each instance to its owner's ViewModelStore, so it survives
    // configuration changes.
    viewModel {
        DiscoverViewModel(
            get(), get(), get()
        )
    }
    viewModel {
        DetailCharacterViewModel(
            get()
        )
    }
    viewModel {
        SplashViewModel(get(), get(), get())
    }
    viewModel {
        DownloadedViewModel(get())
    }
    viewModel {
        FavoriteViewModel(get())
    }
    viewModel {
        SearchViewModel(get())
    }
    viewModel {
        RequestViewModel(
            get(), get(), get()
        )
    }
}
