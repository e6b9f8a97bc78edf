/*
 * Declares a view model holding the main repository and a nullable update bean in LiveData for
 * screens to observe.
 */
package com.yk.scan.fasts.vm

import androidx.lifecycle.MutableLiveData
import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.repository.FastMainRepository
import com.yk.scan.fasts.vm.base.FastBaseViewModel

class FastMainViewModelSup(private val mainRepository: FastMainRepository) : FastBaseViewModel() {
    val data = MutableLiveData<FastSupUpdateBean?>()
}
