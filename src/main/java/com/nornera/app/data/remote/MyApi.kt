/*
 * Declares the two web API calls the app makes and builds their Retrofit client. getMyAPi joins
 * the caller's Gson and OkHttpClient to AppConstant.BASE_URL. Each call returns a Deferred that
 * the caller awaits, and the Response wrapper hands non-2xx status codes back as results instead
 * of throwing them.
 */
package com.nornera.app.data.remote

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.nornera.app.data.model.BaseResponse
import com.nornera.app.data.model.CategoryModel
import com.nornera.app.data.model.ImageModel
import com.nornera.app.utils.AppConstant
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MyApi {

    /**
     * The path has no leading slash, so Retrofit appends it to BASE_URL's path instead of
     * replacing that path.
     */
    @GET("categories")
    fun getCategoriesAsync(): Deferred<Response<BaseResponse<List<CategoryModel>>>>

    /**
     * The body is sent as given, e.g. {"category":3}.
     */
    @POST("images")
    fun getImagesAsync(@Body body: String): Deferred<Response<BaseResponse<List<ImageModel>>>>

    companion object {
        // Each call builds a new Retrofit instance and a new proxy, so a caller keeps the result
        // and reuses it.
        fun getMyAPi(gson: Gson, okHttpClient: OkHttpClient): MyApi {
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AppConstant.BASE_URL)
                // Scalars first, so that a String body is written as it is and not as a JSON string.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(MyApi::class.java)
        }
    }
}
