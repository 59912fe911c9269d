/*
 * Starts Koin once when the app process is created, giving it the application context, Android
 * logging and four module definitions (network, data, repository, view model) that supply
 * dependencies elsewhere.
 */
package dev.evtenia.hololiveringtone

import android.app.Application
import dev.evtenia.hololiveringtone.di.dataModule
import dev.evtenia.hololiveringtone.di.networkModule
import dev.evtenia.hololiveringtone.di.repositoryModule
import dev.evtenia.hololiveringtone.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(applicationContext)
            androidLogger()
            modules(listOf(networkModule, dataModule, repositoryModule, viewModelModule))
        }
    }

}
