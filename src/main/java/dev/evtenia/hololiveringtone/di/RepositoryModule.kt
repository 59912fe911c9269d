/*
 * Provides one MainRepo, built from a dependency that Koin resolves by type.
 */
package dev.evtenia.hololiveringtone.di

import dev.evtenia.hololiveringtone.data.repo.MainRepo
import org.koin.dsl.module

val repositoryModule = module {
    single { MainRepo(get()) }
}
