/*
 * Registers one shared database for Koin injection, obtained from MainDatabase.getInstance with
 * the Android context.
 */
package dev.evtenia.hololiveringtone.di

import dev.evtenia.hololiveringtone.data.local.MainDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dataModule = module {
    single { MainDatabase.getInstance(androidContext()) }
}
