/*
 * Sends feedback through the repository on the IO dispatcher and publishes the returned text to
 * the feedback LiveData when the call succeeds.
 */
package com.yk.scan.fasts.vm

import androidx.lifecycle.MutableLiveData
import com.yk.scan.fasts.bean.FastSupFeedbackBean
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.repository.FastFeedbackRepository
import com.yk.scan.fasts.vm.base.FastBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FastFeedbackViewModelSup(private val feedbackRepository: FastFeedbackRepository) : FastBaseViewModel() {
	val feedback = MutableLiveData<String>()

	fun getFeedback(beanSup: FastSupFeedbackBean) = launchUI {
		val data = withContext(Dispatchers.IO) {
			feedbackRepository.feedback(beanSup)
		}

		// On any non-Success result, feedback keeps its previous value and nothing is posted.
		if (data is FastResultData.Success) {
			feedback.value = data.data
		}
	}
}
