/*
 * Holds the image list for a category and loads it through the repository on uiScope, setting the
 * base loading flag on before the call and off after it. Once a non-empty list is held, later
 * loadImages calls return at once without reloading.
 */
package com.nornera.app.ui.imageList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.nornera.app.data.model.ImageModel
import com.nornera.app.data.repositories.ImageRepository
import com.nornera.app.ui.base.BaseState
import com.nornera.app.ui.base.BaseViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImageListViewModel(private val repository: ImageRepository) : BaseViewModel<ImageListNavigator>() {
    private val _imageList = MutableLiveData<List<ImageModel>>()


    init {
        setState(MutableLiveData<BaseState>().apply {
            postValue(BaseState())
        })
    }

    fun loadImages(category: Int): Job = uiScope.launch {
        val value = _imageList.value
        // The guard checks only that a list is held, not which category it came from.
        if (value != null && value.isNotEmpty()) {
            return@launch
        }
        setLoading(true)

        _imageList.value = repository.getImages(category)

        setLoading(false)
    }
    val imageList: LiveData<List<ImageModel>>
        get() = _imageList
}
