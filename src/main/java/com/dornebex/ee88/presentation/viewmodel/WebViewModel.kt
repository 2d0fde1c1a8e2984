/*
 * Holds the web screen's start address and error flags as LiveData, filled by coroutines in
 * viewModelScope. Creating the model starts loadUrl at once, and checkInternet runs only when
 * called.
 */
package com.dornebex.ee88.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.links.fetchBackupLinks
import com.dev.core.domain.repository.MainRepository
import kotlinx.coroutines.launch

class WebViewModel constructor(
    private val webRepository: MainRepository,

    ): ViewModel(){
    private val TAG = "WebViewModel"
    val urlLiveData = MutableLiveData<String>()
    val allUrlError = MutableLiveData<Boolean>()
    val errorInternet = MutableLiveData<Boolean>()


    init {
        loadUrl()
    }



    fun checkInternet() {
        viewModelScope.launch {
            errorInternet.postValue(webRepository.checkInternet() == null)
        }
    }


    fun loadUrl() {
        viewModelScope.launch {
            // A null address from fetchUrl falls back to fetchBackupLinks. An empty address is not
            // retried and, like a null or empty backup, raises allUrlError.
            val url = webRepository.fetchUrl() ?: fetchBackupLinks(webRepository)
            if (url.isNullOrEmpty()) {
                allUrlError.postValue(true)
            } else {
                urlLiveData.postValue(url)
            }
        }
    }


}
