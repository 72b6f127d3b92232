/*
 * Defines the Koin module that builds the app's object graph. Local storage (database and
 * preferences) feeds the DataManager. A Gson that reads integer booleans and an OkHttpClient with
 * two interceptors together build the MyApi client. Repositories share these singletons, while
 * view models are created anew on each request. Koin resolves each get<>() when the definition is
 * first requested, so the order of declarations here does not matter.
 */
package com.nornera.app.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.nornera.app.data.AppDataManager
import com.nornera.app.data.DataManager
import com.nornera.app.data.local.db.AppDatabase
import com.nornera.app.data.local.pref.AppPreferencesHelper
import com.nornera.app.data.local.pref.PreferenceHelper
import com.nornera.app.data.remote.MyApi
import com.nornera.app.data.remote.RequestInterceptor
import com.nornera.app.data.repositories.ImageRepository
import com.nornera.app.data.repositories.NotificationRepository
import com.nornera.app.ui.categoryList.CategoryViewModel
import com.nornera.app.ui.home.HomeViewModel
import com.nornera.app.ui.imageList.ImageListViewModel
import com.nornera.app.ui.notification.NotificationViewModel
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import timber.log.Timber
import java.util.concurrent.TimeUnit

val appModule= module {
    single<DataManager>(){
        AppDataManager(androidApplication(),get<PreferenceHelper>(),get<AppDatabase>())
    }
    single <AppDatabase>(){
        // getDatabase returns a nullable value, and the !! throws the first time AppDatabase is
        // resolved if it is null.
        AppDatabase.getDatabase(androidApplication())!!
    }
    single <PreferenceHelper>(){
        AppPreferencesHelper(androidApplication())
    }
    single {
        // The API sends booleans as integers: 1 is true, anything else is false
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.java, JsonDeserializer { json, _, _ ->
                return@JsonDeserializer (json != null && json.asInt == 1)
            })
            .create()
    }
    single<Interceptor>{
        val logging= HttpLoggingInterceptor(HttpLoggingInterceptor.Logger(){ message ->
            Timber.tag("OK-HTTP").i(message)
        })
        // BODY logs headers and full request and response bodies to Timber under the tag OK-HTTP.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        logging
    }
    // Application interceptors run in the order they were added. RequestInterceptor therefore
    // changes each request before the logging interceptor records it.
    single<OkHttpClient>{
        OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor(androidApplication(),get<PreferenceHelper>()))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(get<Interceptor>())
            .build()
    }
    single <MyApi>(){
        MyApi.getMyAPi(get<Gson>(),get<OkHttpClient>())
    }
    // A single ImageRepository instance is shared by all three image view models below.
    single <ImageRepository>(){ ImageRepository(androidApplication(),get<PreferenceHelper>(),get<MyApi>())}
    single <NotificationRepository>(){ NotificationRepository(androidApplication(),get<DataManager>())}
    // factory builds a new view model on each injection, all backed by the same repository.
    factory<HomeViewModel>(){ HomeViewModel(get<ImageRepository>())}
    factory<CategoryViewModel>(){ CategoryViewModel(get<ImageRepository>())}
    factory<ImageListViewModel>(){ ImageListViewModel(get<ImageRepository>())}

    factory <NotificationViewModel>(){
        NotificationViewModel(get<NotificationRepository>())
    }

}
