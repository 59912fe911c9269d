/*
 * Wires the network stack for Koin. One Gson and one default OkHttpClient feed a single Retrofit
 * instance, and that instance creates the ApiService. ApiHelper is bound to ApiHelperImpl, and
 * NetworkHelper answers connectivity checks. Each single is built once, when it is first
 * requested, so every consumer shares the same objects.
 */
package dev.evtenia.hololiveringtone.di

import com.google.gson.Gson
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.remote.ApiHelper
import dev.evtenia.hololiveringtone.data.remote.ApiHelperImpl
import dev.evtenia.hololiveringtone.data.remote.ApiService
import dev.evtenia.hololiveringtone.utils.NetworkHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The server's base address is the string resource base_url.
 */
val networkModule = module {
    single { Gson() }
    single { OkHttpClient.Builder().build() }
    single {
        // Retrofit rejects a base URL whose path does not end with a slash, so the base_url
        // resource has to keep its trailing one.
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
    single { get<Retrofit>().create(ApiService::class.java) }
    // Consumers ask for the ApiHelper interface and receive the ApiHelperImpl built here.
    single<ApiHelper> { ApiHelperImpl(get()) }
    single { NetworkHelper(androidContext()) }
}
