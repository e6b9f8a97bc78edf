/*
 * Holds the scanning screens' state and starts their work. Each public call launches a coroutine
 * in viewModelScope, which runs on the main thread. Recognition calls switch to Dispatchers.IO for
 * the repository request, then set their LiveData on return only for a Success. File calls reach
 * the repository with no dispatcher switch here and report through id, status, fileBean or
 * fileList. The extension functions below hold the bodies that several of these calls run.
 */
package com.yk.scan.fasts.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yk.scan.fasts.bean.BusinessLicenseResponse
import com.yk.scan.fasts.bean.CarQualityResponse
import com.yk.scan.fasts.bean.FastCardTypeBean
import com.yk.scan.fasts.bean.FastStretchRestoreResponse
import com.yk.scan.fasts.bean.LocationIdentyResponse
import com.yk.scan.fasts.bean.RedWineResponse
import com.yk.scan.fasts.bean.TranslationResponse
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.repository.CameraRepositor
import com.yk.scan.fasts.vm.base.FastBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

/**
 * The scanning screens' view model: recognition calls through CameraRepositor, and the stored
 * documents (Room) with status, id, fileBean and fileList for the screens to observe.
 */
class FastCameraViewModel(val cameraRepository: CameraRepositor) : FastBaseViewModel() {
    // Replaced on every file call, so an observer sees only the key event of its own call.
    var status = MutableLiveData<String>()
    /**
     * Set from the value that cameraRepository.insertFile returns, just before status gets the key
     * event, so a status observer can read it.
     */
    val id = MutableLiveData<Long>()
    val fileBean = MutableLiveData<FileDaoBean?>()
    /**
     * Replaced whole by each list query rather than edited in place.
     */
    val fileList = MutableLiveData<MutableList<FileDaoBean>?>()
    val functions = MutableLiveData<List<String>>()
    val cardTypes = MutableLiveData<List<FastCardTypeBean>?>()
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse>()
    val carQualityData = MutableLiveData<CarQualityResponse>()
    val redWineData = MutableLiveData<RedWineResponse>()
    val locationIdentyData = MutableLiveData<LocationIdentyResponse>()
    val gXStretchRestoreData = MutableLiveData<FastStretchRestoreResponse>()
    /**
     * Set to true on any translation failure; nothing in this file sets it back to false.
     */
    val tanslationsError = MutableLiveData<Boolean>()
    /**
     * Private and exposed only as LiveData through getTranslation(), so only this class changes
     * it.
     */
    private val translation = MutableLiveData<TranslationResponse?>()

    /**
     * The capture modes the camera offers: only the current one on a re-shoot.
     */
    fun getFuncationData(isagin: Int, contentType: Int) {
        // Indices match contentType values; the empty entry keeps index 6 as a gap so the later
        // names keep their positions, and it is filtered out of the full list.
        val names = listOf("文档扫描", "证件扫描", "文字提取", "红酒识别", "试卷分析", "格式转换", "", "车辆合格证识别", "地标识别")
        // A re-shoot (isagin not 0) with contentType 3 gives only the fourth name; a contentType
        // outside 0..8 gives an empty list.
        functions.value = if (isagin != 0) listOfNotNull(names.getOrNull(contentType)) else names.filter { it.isNotEmpty() }
    }

    /**
     * The card types in the order the camera screen's positions assume.
     */
    fun getCardType() {
        cardTypes.value = listOf("银行卡", "身份证", "户口本", "户口本(双拼)", "护照", "驾驶证", "行驶证", "卡证", "卡证(双拼)")
            .map { FastCardTypeBean(it) }
    }

    /**
     * Assigns through value =, which is setValue, so it must resume on the main thread;
     * queryFileList launches it in viewModelScope for that.
     */
    suspend fun queryFileListInner(repository: CameraRepositor) {
        fileList.value = repository.getFileList().toMutableList()
    }

    fun queryFile(id: Int) {
        // fileBean gets whatever the repository returns, null included.
        viewModelScope.launch { fileBean.value = cameraRepository.queryFile(id) }
    }

    fun insertFile(bean: FileDaoBean, keyEvent: String) {
        // The new status object exists before the coroutine starts, so callers must observe status
        // after calling insertFile, not before; id is set before status so it is ready when the
        // key event arrives.
        status = MutableLiveData()
        viewModelScope.launch {
            id.value = cameraRepository.insertFile(bean)
            status.value = keyEvent
        }
    }

    fun updateFile(bean: FileDaoBean?, keyEvent: String) {
        // A null bean throws NullPointerException at !! inside the launched coroutine.
        viewModelScope.launch { FastCameraViewModelUpdateFile(this@FastCameraViewModel, bean!!, keyEvent)() }
    }

    /**
     * Same status replacement and ordering as insertFile, done through deleteFileBlock.
     */
    fun deleteFile(bean: FileDaoBean, keyEvent: String) = deleteFileBlock(bean, keyEvent)

    fun redWine(token: String, map: HashMap<String, String>) {
        // viewModelScope starts on the main thread, which the block's setValue needs after its IO
        // switch.
        viewModelScope.launch { redWineBlock(token, map) }
    }

    fun carQuality(token: String, map: HashMap<String, String>) {
        viewModelScope.launch { carQualityBlock(token, map) }
    }

    fun stretchRestore(token: String, map: HashMap<String, String>) {
        viewModelScope.launch { stretchRestoreBlock(token, map) }
    }

    fun locationIdenty(token: String, map: HashMap<String, String>) {
        viewModelScope.launch {
            // Same pattern as the other recognition calls, written inline: the request runs on IO,
            // and locationIdentyData is set only on Success.
            val data = withContext(Dispatchers.IO) { cameraRepository.locationIdenty(token, map) }
            if (data is FastResultData.Success) {
                locationIdentyData.value = data.data
            }
        }
    }

    /**
     * Read side of the translation result; the overload below starts a request.
     */
    fun getTranslation(): LiveData<TranslationResponse?> = translation

    /**
     * Sends the picture with its fields (from, to, ...); the answer goes to getTranslation(), any
     * failure to tanslationsError.
     */
    fun getTranslation(token: String, map: MutableMap<String, RequestBody>, file: MultipartBody.Part) {
        viewModelScope.launch {
            // The try also covers exceptions thrown by the request, so they reach tanslationsError
            // too. HashMap(map) copies the parts, so later changes to the caller's map do not
            // affect the request.
            val data = try {
                withContext(Dispatchers.IO) { cameraRepository.getTranslation(token, HashMap(map), file) }
            } catch (e: Exception) {
                FastResultData.Error(e)
            }
            if (data is FastResultData.Success) {
                translation.value = data.data
            } else {
                tanslationsError.value = true
            }
        }
    }
}

/**
 * Call from a coroutine on the main thread, since setValue after the IO switch requires it.
 */
internal suspend fun FastCameraViewModel.businessLicenseBlock(accessToken: String,
                                                              body: HashMap<String, String>) {
    val data = withContext(Dispatchers.IO) {
        cameraRepository.businessLicense(accessToken, body)
    }
    // Only a Success result reaches observers; any other result is dropped without an update.
    if (data is FastResultData.Success) {
        businessLicenseData.setValue(data.data)
    }
}

internal suspend fun FastCameraViewModel.carQualityBlock(accessToken: String,
                                                         body: HashMap<String, String>) {
    // The repository call runs on the IO dispatcher, then returns to the caller's context before
    // setValue.
    val data = withContext(Dispatchers.IO) {
        cameraRepository.carQuality(accessToken, body)
    }
    if (data is FastResultData.Success) {
        carQualityData.setValue(data.data)
    }
}

internal fun FastCameraViewModel.deleteFileBlock(photoDaoBean: FileDaoBean,
                                                 keyEvent: String) {
    // Replaced on every call, so observers of the previous status never see this keyEvent.
    status = MutableLiveData()
    // The repository deletion finishes before status gets keyEvent, so an observer reacting to it
    // can query the list after the deletion.
    viewModelScope.launch {
        cameraRepository.deleteFile(photoDaoBean)
        status.setValue(keyEvent)
    }
}

/**
 * Runs in viewModelScope, so the query is cancelled when the ViewModel is cleared.
 */
internal fun FastCameraViewModel.queryFileList(){
    viewModelScope.launch {
        queryFileListInner(cameraRepository)
    }
}

/**
 * Call on the main thread: setValue runs back on the caller's context after the IO switch.
 * Non-Success results leave redWineData unchanged.
 */
internal suspend fun FastCameraViewModel.redWineBlock(accessToken: String, body: HashMap<String, String>){
    val result = withContext(Dispatchers.IO) {
        //发送
        cameraRepository.redWine(accessToken, body)
    }
    //赋值
    if (result is FastResultData.Success) {
        redWineData.setValue(result.data)
    }
}

/**
 * Returns the repository result unchecked; success handling and LiveData posting are left to the
 * caller.
 */
internal suspend fun FastCameraViewModel.redWineResult(cameraRepository: CameraRepositor, accessToken: String, body: HashMap<String, String>): Any {
    // Runs on the caller's dispatcher, with no switch to Dispatchers.IO as redWineBlock has. The
    // typed FastResultData is widened to Any, so callers have to type-check it.
    return cameraRepository.redWine(accessToken, body)
}

/**
 * Call on the main thread: setValue runs back on the caller's context after the IO switch.
 * Non-Success results leave gXStretchRestoreData unchanged.
 */
internal suspend fun FastCameraViewModel.stretchRestoreBlock(accessToken: String, body: HashMap<String, String>){
    val result = withContext(Dispatchers.IO) {
        //发送
        cameraRepository.stretchRestore(accessToken, body)
    }
    //赋值
    if (result is FastResultData.Success) {
        gXStretchRestoreData.setValue(result.data)
    }
}

/**
 * Returns the repository result unchecked; success handling and LiveData posting are left to the
 * caller.
 */
internal suspend fun FastCameraViewModel.stretchRestoreResult(cameraRepository: CameraRepositor, accessToken: String, body: HashMap<String, String>): Any {
    // Same as redWineResult: there is no dispatcher switch, and the caller must check the Any
    // return against FastResultData.
    return cameraRepository.stretchRestore(accessToken, body)
}
