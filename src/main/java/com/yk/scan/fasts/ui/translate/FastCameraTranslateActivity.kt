/*
 * Runs a camera screen that captures a photo, or takes one picked from an album, and passes its
 * path with a chosen language pair to FastTranslationActivity. initView calls initCamera, which
 * creates the single-thread executor and starts CameraX. Starting CameraX waits for a provider
 * future on the main thread, then unbinds everything and binds preview, capture and analysis use
 * cases to the back camera. onPause unbinds when a provider exists and onResume calls startCamera
 * again, so flash mode and rotation are read afresh on each rebind. Permission requests go through
 * RxPermissions, and any refusal shows a dialog that leads to the app's system settings page.
 */
package com.yk.scan.fasts.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FileUtilFast
import com.yk.scan.fasts.view.GridView

import io.reactivex.functions.Consumer

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

class FastCameraTranslateActivity : BaseFastActivity() {
    var translationDialog: FastTranslationDialog? = null
    /**
     * Both use cases stay null until the first provider callback in startCamera has built them,
     * and they are replaced on every rebind.
     */
    var preview: Preview? = null
    var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    var isResume = false
    var cameraProvider: ProcessCameraProvider? = null
    var isPaused = false

    /**
     * Language codes and their display labels travel together: the dialog's sure callback
     * overwrites all four, and toPreview sends all four as extras.
     */
    var from: String = "auto"
    var to: String = "en"
    var fromTxt: String = "自动检测"
    var toTxt: String = "英语"

    /**
     * Delegates.observable runs on every assignment, even of an equal value, so the flash icon is
     * redrawn whenever flashMode is set.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            if (new == ImageCapture.FLASH_MODE_ON)
                R.mipmap.ic_camera_light else R.mipmap.ic_camera_light_close
        )
    }

    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {

        // Only the camera permission is requested, so one Permission is emitted. Both refusal
        // branches show the same dialog, and a grant rebinds the camera rather than taking a
        // photo.
        RxPermissions(this)
            .requestEach(*cameraPermissions)
            .subscribe(Consumer<Permission> { permission ->
                run {
                    if (permission.granted) {
                        startCamera()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //用户拒绝了该权限
                        showWarningDialog()
                    } else {
                        showWarningDialog()
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission() {

        RxPermissions(this)
            .requestEach(*storagePermissions)
            // One answer for both permissions: the first refusal, else the last grant.
            .reduce { a, b -> if (a.granted) b else a }
            .subscribe(Consumer<Permission> { permission ->
                run {
                    // A grant opens the album with request code 700. onActivityResult only reacts
                    // to that code when the result code is 701.
                    if (permission.granted) {
                        startActivityForResult(
                            Intent(
                                this,
                                FastPhotoAlbumActivity::class.java
                            ), 700
                        )
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //用户拒绝了该权限
                        showWarningDialog()
                    } else {
                        showWarningDialog()
                    }
                }
            })
    }

    private fun initCamera() {
        // The executor must exist before startCamera, because the analyzer and the capture
        // callbacks run on it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Assigning OFF here also sets the closed-light icon through the observable delegate,
        // before the first bind reads flashMode.
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }

    private fun showWarningDialog() {
        // One dialog is created lazily and reused. Its listener is replaced on each call, so the
        // latest listener handles the button.
        if (permissionDialog == null) {
            permissionDialog = PermissionsTipDialog(this)
        }
        permissionDialog?.setOnSelectButtonListener(
            object :
                PermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    permissionDialog?.dismiss()

                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // Opens this package's details page in system settings. onActivityResult does
                    // nothing for code 799, so on return only onResume runs.
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivityForResult(intent, 799)

                }
            })
        permissionDialog?.show()
    }

    private var permissionDialog: PermissionsTipDialog? = null

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor, so the toasts, view lookups and binding below
        // all happen on the UI thread.
        cameraProviderFuture.addListener({
            try {
                // CameraProvider
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // 获取当前屏幕旋转方向，默认为手机默认显示方向
            val rotation = if (findViewById<PreviewView>(R.id.camera_view)?.display != null) {
                findViewById<PreviewView>(R.id.camera_view).display.rotation
            } else {
                Surface.ROTATION_0
            }

            val provider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            // 预览用例
            val previewBuilder = Preview.Builder()
            // 设置摄像头旋转
            previewBuilder.setTargetRotation(rotation)
            // 目标分辨率
            previewBuilder.setTargetResolution(Size(1080, 1920))
            // 构造
            preview = previewBuilder.build()

            // 图片的实际捕获用例
            val builder = ImageCapture.Builder()
            // 设置捕获模式为质量优先
            builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            // 闪光灯模式
            builder.setFlashMode(flashMode)
            // All three use cases share the same rotation, so captured and analysed frames line up
            // with the preview.
            builder.setTargetRotation(rotation)
            // 高分辨率
            builder.setTargetResolution(Size(1080, 1920))
            imageCapture = builder.build()


            // 添加 图片实时分析 用例
            val analysisBuilder = ImageAnalysis.Builder()
            // 高分辨率
            analysisBuilder.setTargetResolution(Size(1080, 1920))
            analysisBuilder.setTargetRotation(rotation)
            val imageAnalysis = analysisBuilder.build()
            imageAnalysis.setAnalyzer(cameraExecutor, object : ImageAnalysis.Analyzer {
                override fun analyze(image: ImageProxy) {
                    val imageInfo = image.imageInfo
                    val rotationDegrees = imageInfo.rotationDegrees
                    // CameraX delivers the next frame only after the current ImageProxy is closed,
                    // so the analyzer must close every frame it receives.
                    image.close()
                }
            })

            // 解绑 之前已绑定的全部用例
            provider.unbindAll()
            // unbindAll runs first, so calling startCamera again from onResume or after a
            // permission grant does not stack a second set of use cases. A bind failure is only
            // logged, and the preview then gets no surface provider.
            try {
                // 绑定 实际用例（预览用例、捕获用例、图片分析用例）
                provider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis
                )

                // 设置 预览界面
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)

            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        takePicture()
    }

    /**
     * Throws if called before startCamera's listener has built imageCapture.
     */
    private fun takePicture() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // 图像捕获配置
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }

        // 生成图片文件
        val saveFile = FileUtilFast.getSaveFile(this, "${System.currentTimeMillis()}.png")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(saveFile)
            .setMetadata(metadata)
            .build()
        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            // This callback runs on cameraExecutor, so starting the next activity is posted back
            // to the UI thread.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {

                runOnUiThread {
                    if (saveFile.absolutePath.isNotEmpty()) {
                        toPreview(saveFile.absolutePath)
                    }
                }
            }
        })
    }

    /**
     * Clears isResume even when it returns early on a null or empty path. The 998 request's 996
     * result later closes this screen in onActivityResult.
     */
    internal fun toPreview(photos: String? = null) {
        isResume = false
        if (photos == null || photos.isEmpty()) return
        startActivityForResult(
            Intent(this, FastTranslationActivity::class.java)
                .putExtra("photos", photos)
                .putExtra("from", from)
                .putExtra("to", to)
                .putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt),
            998
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.ly_translation_title))
        initCamera()

        // The grid starts unselected. The first click sees false, shows the grid with the grid
        // icon, then flips the selection to true. The next click hides the grid and flips it back.
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE


        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                    findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(
                        R.mipmap.ic_camera_gril_close
                    )
                    findViewById<GridView>(R.id.gridview).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(
                        R.mipmap.ic_camera_grid
                    )
                    findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                    !findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }
        })

        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any mode other than OFF switches to OFF. Before the first bind, imageCapture is
                // null, so only the icon changes, and the next startCamera copies flashMode into
                // the builder.
                flashMode =
                    when (flashMode) {
                        ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_ON
                        else -> ImageCapture.FLASH_MODE_OFF
                    }
                imageCapture?.setFlashMode(flashMode)
            }
        })

        FastRxUtils.doubleClick(findViewById<TextView>(R.id.album_button), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestStoragePermission()
            }
        })

        FastRxUtils.doubleClick(findViewById<ImageView>(R.id.take_photo_button), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // Permission is checked on each tap. Without it, the tap requests permission, and
                // the user must tap again to capture.
                if (ContextCompat.checkSelfPermission(
                        this@FastCameraTranslateActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()
                } else {
                    checkAndRequestPermission()
                }
            }
        })


        FastRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.ly_translation), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built once and reused. Its listener is set after showDialog and
                // replaced on each open.
                if (translationDialog == null) {
                    translationDialog = FastTranslationDialog(this@FastCameraTranslateActivity)
                }
                translationDialog?.showDialog(supportFragmentManager)
                translationDialog?.setOnSelectButtonListener(object :
                    FastTranslationDialog.OnSelectContentListener {
                    override fun sure(
                        mfrom: String,
                        mto: String,
                        mfromTxt: String,
                        mtoTxt: String
                    ) {
                        // The new codes and labels apply to the next toPreview call.
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt

                        findViewById<TextView>(R.id.tv_form).text = mfromTxt
                        findViewById<TextView>(R.id.tv_to).text = mtoTxt
                    }
                })
            }
        })
    }


    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getStringExtra may return null, and toPreview then returns without starting anything.
        if (requestCode == 700 && resultCode == 701) {
            data?.let {
                toPreview(data.getStringExtra("photos"))
            }
        }
        if (requestCode == 998 && resultCode == 996) {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Stops the thread that ran the analyzer and the capture callbacks. The executor was
        // assigned in initCamera, which initView calls.
        cameraExecutor.shutdown()
    }


    override fun onPause() {
        super.onPause()
        // isPaused is set only when a provider exists, which means onResume rebinds only after a
        // real unbind.
        if (cameraProvider != null) {
            isPaused = true
            cameraProvider?.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // startCamera resolves the provider again and rebinds with the current flashMode. isPaused
        // is cleared right away, while the rebind itself finishes later on the main thread.
        if (isPaused) {
            startCamera()
            isPaused = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears isResume, which toPreview also clears. Only onResume sets it.
        isResume = false
    }

    override fun setLayoutId(): Int {
        // Supplies the layout whose ids, such as camera_view, gridview and the buttons, are looked
        // up throughout this class.
        return R.layout.duod_activity_camera_translate
    }
}
