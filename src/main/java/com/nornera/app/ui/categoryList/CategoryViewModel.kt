/*
 * Holds the category list for the category screen and fetches it from the repository in a
 * coroutine, raising the loading flag around the call. A default state is set at construction so
 * observers of the base state have a value from the start.
 */
package com.nornera.app.ui.categoryList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.nornera.app.data.model.CategoryModel
import com.nornera.app.data.repositories.ImageRepository
import com.nornera.app.ui.base.BaseState
import com.nornera.app.ui.base.BaseViewModel

import kotlinx.coroutines.launch

class CategoryViewModel(
    private val repository: ImageRepository
): BaseViewModel<CategoryNavigator>() {

    private val categoryList = MutableLiveData<List<CategoryModel>>()


    init {
        val state = MutableLiveData<BaseState>()
        state.postValue(BaseState())
        setState(state)
    }


    // Loads categories only once; later calls keep the cached list
    fun loadCategory() = uiScope.launch {
        if (categoryList.value.isNullOrEmpty()) {
            setLoading(true)
            // If the repository returns an empty list, the list stays empty, so the next
            // loadCategory call fetches again.
            categoryList.value = repository.getCategory()
            setLoading(false)
        }
    }


    fun getImageCategories(): LiveData<List<CategoryModel>> {
        return categoryList
    }
}
