/*
 * Runs a camera screen for several scan modes: CameraX preview, capture and analysis are bound to
 * the back camera, each shot is saved to a file, and the collected photos are sent to a preview
 * screen, an album screen or back to the caller. The launch extras "contentType", "isagin",
 * "isSelectorqNumber" and "cardType" choose the mode, the shot limit and whether this is a retake.
 * Most methods share the fields photos, contentType, cardType and maxShotCount, and each mode
 * change goes through showCommonTipDialog, which resets the session with aginOld. initView must
 * call initCamera before anything reads those fields. onPause unbinds the camera and onResume
 * binds it again.
 */
package com.yk.scan.fasts.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastCardTypeAdapter
import com.yk.scan.fasts.bean.FastCardTypeBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.PermissionsTipDialog
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup
import com.yk.scan.fasts.ui.home.FastScanSaveActivity
import com.yk.scan.fasts.util.Fast2DateUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.view.GridView
import com.yk.scan.fasts.vm.FastCameraViewModel

import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Its view model's functions and cardTypes are observed in startObserve, and getFuncationData and
 * getCardType are called from initView and showFunciton.
 */
class FastCameraNewActivity : BaseFastVMActivity<FastCameraViewModel>() {
    /**
     * Built lazily from OrientationListenerLambda with this activity. onDestroy disables it as
     * well as onStop.
     */
    private val orientationEventListener by lazy(OrientationListenerLambda(this))



    /**
     * One background thread, used by the image analyzer and by the capture callback. It is created
     * in initCamera and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var displayId: Int = -1
    /**
     * Set by the startCamera listener. onPause unbinds and flags a rebind only when this is
     * non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Replaced on every startCamera run. Before the first run it is null, so takePicture throws
     * and the flash toggle only changes flashMode.
     */
    var imageCapture: ImageCapture? = null
    /**
     * 0 means a fresh session. Any other value means the screen was opened to retake photos for a
     * caller, which gets them back with result 601. Value 1 also locks single-shot mode in the
     * branches that test it.
     */
    private var isagin = 0//是否是再次拍摄
    private var isLoad: Boolean = false
    private var isPaused: Boolean = false
    private var commonTipDialog: FastCommonTipDialog? = null//取消拍摄
    private var cardTipDialog: FastCommonTipDialog? = null
    private var permissionDialog: PermissionsTipDialog? = null
    private var isResume = false
    /**
     * Mode code from the intent. 0 is document, 1 is card and 2 is text, and toPreview names codes
     * up to 8. showFunciton, aginOld and onActivityResult branch on it.
     */
    var contentType: Int = 0//功能
    /**
     * Shot limit sent by the caller of a retake. It is copied into maxShotCount whenever isagin is
     * nonzero.
     */
    private var isSelectorqNumber: Int = 0//再次拍摄还是几张
    /**
     * Name of the chosen card, matched as a literal string in addcardMarket and startObserve.
     */
    var cardType: String? = null//卡证类型 类型
    private var lastTabPosition = 0//记录当前点击的位置
    /**
     * takePhoto checks this only in multi mode. Each mode and card type resets it to 20 or 2, and
     * isSelectorqNumber overwrites it whenever isagin is nonzero.
     */
    var maxShotCount = 20//判断拍摄张数是多少张
    /**
     * Holds the label TextView of every tab view that getTabView builds.
     */
    var tabNames: MutableList<TextView> =
        mutableListOf()
    val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA)
    /**
     * Photo locations as strings. showMorePhoto loads the last one with Glide, and toPreview wraps
     * the list in a Photo.
     */
    var photos: MutableList<String> = ArrayList()
    val storagePermissions = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Keeps imageCapture's target rotation in step with the screen. It is registered in initCamera
     * and unregistered in onDestroy.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Reacts only to the display hosting the preview. displayId stays -1 until the post in initCamera
        // runs.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.camera_view)?.let { view ->
            if (displayId == this@FastCameraNewActivity.displayId && view.display != null) {
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Delegated to LightStateProperty and starts at FLASH_MODE_OFF. startCamera reads it when it
     * builds imageCapture, so a rebind after onResume keeps the chosen mode.
     */
    private var flashMode by LightStateProperty(ImageCapture.FLASH_MODE_OFF, ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Reads the launch extras into the mode fields and prepares the executor and display tracking.
     * It starts the camera only if CAMERA is already granted; otherwise the first shutter tap asks
     * for it through checkAndRequestPermission.
     */
    private fun initCamera() {
        val rbTakeSingle = findViewById<TextView>(R.id.rb_take_single)
        // The screen starts in single-shot mode. aginOld and updateSingleType later move the
        // selection between the two buttons.
        rbTakeSingle.isSelected = true
        val rbMore = findViewById<RadioButton>(R.id.rb_take_more)
        rbMore.isSelected = false
        intent?.apply {
            contentType = getIntExtra("contentType", 0)
            isagin = getIntExtra("isagin", 0)
            isSelectorqNumber = getIntExtra("isSelectorqNumber", 0)
            // cardType is read from the intent only for a retake. In a fresh session the card list
            // in startObserve or an item click sets it.
            if (isagin != 0) {
                cardType = getStringExtra("cardType")
            }
            lastTabPosition = contentType
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // The view has no display until it is attached, so the id is read in a posted task rather
        // than here.
        findViewById<PreviewView>(R.id.camera_view).post {
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }
        // For a retake the caller's count replaces the default of 20 before any mode layout is
        // applied.
        if (isagin != 0) {
            maxShotCount = isSelectorqNumber
        }
        // The single/multi switch is shown here for document mode. showFunciton, called right
        // after in initView, sets it again for every mode.
        if (contentType == 0) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
        }
        //检测相机权限 打开相机
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }

    }

    /**
     * Handles every action that would drop the photos already taken. Callers pass type 0 to switch
     * to function tabposition, 1 for single mode, 2 for multi mode, 3 to go back from card capture
     * to the card list and 4 to exit. When photos exist it asks first and acts on confirm; when
     * none exist it acts at once, and any value above 3 exits.
     */
    private fun showCommonTipDialog(type: Int, tabposition: Int = 0) {
        if (photos.isNotEmpty()) {//已拍摄照片时才提示
            // The dialog is built once, so its constructor message is fixed at first use. setType
            // below refreshes the text for the current type each time it is shown.
            if (commonTipDialog == null) {
                commonTipDialog = FastCommonTipDialog(
                    this,
                    "提示",
                    if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
                )
            }
            // The listener is replaced on every call so that it captures this call's type and
            // tabposition.
            commonTipDialog?.setConfirmListen(object : FastCommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    if (type == 4) {//退出
                        finish()
                    } else {
                        // Photos are discarded before any mode change, so the new mode starts with
                        // an empty list.
                        aginOld(false)
                        // In card mode (contentType 1), types 1 and 2 get only the reset above.
                        // Type 3 there selects multi and hides the shutter row again, so only the
                        // card list stays in view.
                        if (type == 0 || contentType == 1) {//功能切换
                            if (type == 0) {
                                lastTabPosition = tabposition
                                contentType = tabposition
                                showFunciton(tabposition)
                            } else if (type == 3) {
                                val rbMore = findViewById<RadioButton>(R.id.rb_take_more)
                                rbMore.isSelected = true
                                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                            }
                        } else {
                            // Types 1 to 3 outside card mode arrive here. updateSingleType treats
                            // any value other than 1 as multi.
                            updateSingleType(type)
                            if (type == 1) {
                                FastToastUtils.showShort("启用单张拍摄")
                            } else {
                                FastToastUtils.showShort("启用多张拍摄")
                            }

                        }

                    }
                }
            })
            // Cancel does nothing here, so photos and mode stay as they were.
            commonTipDialog?.setCancleListen(object : FastCommonTipDialog.OnClickListenCancle {
                override fun onClickCancle() {
                }
            })
            commonTipDialog?.show()
            commonTipDialog?.setType(if (type != 0) "返回将放弃已拍摄页面，确认返回吗？" else "切换将放弃已拍摄页面，确定切换吗？")
        } else {
            // With no photos there is nothing to lose, so each type acts at once. The type 0 path
            // resets before showFunciton, the same order as the confirm path.
            if (type == 0) {
                contentType = tabposition
                aginOld(false)
                showFunciton(tabposition)
            } else if (type == 1) {
                updateSingleType(1)
                FastToastUtils.showShort("启用单张拍摄")
            } else if (type == 2) {
                updateSingleType(2)
                FastToastUtils.showShort("启用多张拍摄")
            } else if (type == 3) {
                aginOld(false)
                val rbMore = findViewById<RadioButton>(R.id.rb_take_more)
                rbMore.isSelected = true
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            } else {
                finish()
            }
        }
    }

    //重新拍摄
    private fun aginOld(showCardBack: Boolean = false) {
        // Starts an empty single-shot session. It assigns a new list instead of clearing the old
        // one, so a list already passed to Photo in toPreview is not emptied by the reset that
        // follows.
        photos = ArrayList()
        val rbMore = findViewById<RadioButton>(R.id.rb_take_more)
        // In multi mode the counter is redrawn and shows 0. showMorePhoto loads no thumbnail for
        // an empty list.
        if (rbMore.isSelected) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            showMorePhoto()
        }
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        findViewById<TextView>(R.id.rb_take_single)
            .setTextColor(resources.getColor(R.color.color333333))
        findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.shape_fff_15)
        findViewById<RadioButton>(R.id.rb_take_more)
            .setTextColor(resources.getColor(R.color.color_FFFFFF))
        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.transparent)
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
        // Card mode redraws the current card's overlay and then hides the shutter row and switch
        // that showCardMarket had shown. Callers that want to shoot next, such as the card tip
        // dialog and the card list click, make ly_camera and tv_card_back visible after this call.
        if (contentType == 1) {
            findViewById<TextView>(R.id.tv_number).text = "0/" + 2
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
            cardType?.let {
                showCardMarket(it,showCardBack)
            }
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        }
    }

    /**
     * Switches the bottom bar into card capture. It selects multi so that takePhoto enforces the
     * per-card limit set by addcardMarket, swaps album_button for album_button_one (which also
     * sends cardType) and shows or hides the button that goes back to the list.
     */
    private fun showCardMarket(cardT: String, showCardBack: Boolean = true) {
        findViewById<TextView>(R.id.rb_take_single).isSelected = false
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
        if (showCardBack) {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.INVISIBLE

        }
        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        addcardMarket(cardT)
    }

    /**
     * Sets card as the active cardType before the dialog shows, so aginOld on confirm draws that
     * card's overlay. The dialog is built once and its listener is replaced on each call.
     */
    private fun showTakeCardTipDialog(card: String) {
        cardType = card
        if (cardTipDialog == null) {
            cardTipDialog =
                FastCommonTipDialog(
                    this,
                    "",
                    "与打印A4纸扫描相同，可直接用于开户申请、事务办理",
                    false,
                    "开始制作"
                )
        }
        cardTipDialog?.setConfirmListen(object : FastCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                aginOld(true)
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
            }
        })
        cardTipDialog?.show()
    }

    /**
     * Asks for CAMERA and starts the camera when it is granted; both kinds of refusal show the
     * same settings dialog. It runs from the shutter tap when the permission is missing and again
     * on return from settings (request 799).
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        RxPermissions(this)
            .requestEach(*cameraPermissions)
            .subscribe { permission ->
                if (permission.granted) {
                    startCamera()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWarningDialog()
                } else {
                    showWarningDialog()
                }
            }
    }

    /**
     * Opens the album with request 700 only when both storage permissions are granted. It passes
     * isagin, isSelectorqNumber and contentType, but not cardType.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission() {
        RxPermissions(this)
            .requestEach(*storagePermissions)
            // One answer for both storage permissions (the first refusal, else the last grant),
            // so the album is started once.
            .reduce { a, b -> if (a.granted) b else a }
            .subscribe { permission ->
                if (permission.granted) {
                    startActivityForResult(
                        Intent(
                            this,
                            FastPhotoAlbumActivity::class.java
                        ).putExtra("isagin", isagin)
                            .putExtra("isSelectorqNumber", isSelectorqNumber)
                            .putExtra("contentType", contentType),
                        700
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWarningDialog()
                } else {
                    showWarningDialog()
                }
            }
    }

    /**
     * Sends the user to this app's system settings page with request 799. onActivityResult answers
     * 799 by calling checkAndRequestPermission.
     */
    private fun showWarningDialog() {
        if (permissionDialog == null) {
            permissionDialog = PermissionsTipDialog(this)
        }
        permissionDialog?.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog?.dismiss()
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri =
                    Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog?.show()
    }

    /**
     * Once the provider future completes, binds preview, capture and analysis to the back camera
     * for this activity's lifecycle. The listener runs on the main executor, so the view lookups
     * inside it happen on the UI thread. It is called from initCamera, on a permission grant and
     * from onResume after onPause.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                try {
                    // get() does not block here because the listener runs only after the future
                    // has completed. A failed future shows a toast and leaves cameraProvider
                    // unchanged.
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()

                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener
                }
                // Before the view is attached its display is null, so rotation falls back to 0,
                // which equals Surface.ROTATION_0. displayListener later updates imageCapture's
                // rotation.
                val rotation = when (findViewById<PreviewView>(R.id.camera_view).display) {
                    null -> 0
                    else -> findViewById<PreviewView>(R.id.camera_view).display.rotation
                }

                val localCameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
                // All three use cases ask for 1080x1920. CameraX treats this as a target and may
                // choose the nearest supported size.
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode as Int)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()
                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                    .also {
                        // The analyzer runs on cameraExecutor, off the main thread.
                        it.setAnalyzer(cameraExecutor, CameraFrameAnalyzer)
                    }
                localCameraProvider.unbindAll()//解绑之前的用例
                // Each run builds new use case instances, so the unbind above keeps only this
                // run's three bound. Binding errors are caught and logged.
                try {
                    // A variable number of use-cases can be passed here -
                    // camera provides access to CameraControl & CameraInfo
                    localCameraProvider.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        imageCapture,
                        imageAnalysis
                    )
                    // The surface provider is set only after bindToLifecycle returns without
                    // throwing.
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    //点击拍照
    private fun takePhoto() {
        // The limit applies only in multi mode. Taps made before earlier shots are saved can
        // push photos.size past maxShotCount, so any count at or above it stops here.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
            if (photos.size >= maxShotCount) {
                // Reaching the limit also hides the single/multi switch. For example, in "身份证"
                // card mode maxShotCount is 2, so the third tap stops here.
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                FastToastUtils.showShort("最多支持拍摄${maxShotCount}张")
                return
            }
        }
        takePicture()
    }

    /**
     * Writes one capture to the file that AllFileUtilSup.getSaveFile returns for a name made from
     * the current time in milliseconds. PictureSaveCallback gets this activity and that file and
     * is invoked on cameraExecutor, not on the main thread.
     */
    private fun takePicture() {
        val localCameraCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // No mirroring is requested because only the back camera is ever bound.
        val metadata = ImageCapture.Metadata().apply {
            // Mirror image when using the front camera
            isReversedHorizontal = false
        }
        val file = AllFileUtilSup.getSaveFile(
            this,
            "${System.currentTimeMillis()}.png"
        );
        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()
        // Setup image capture listener which is triggered after photo has been taken
        localCameraCapture.takePicture(
            outputOptions,
            cameraExecutor,
            PictureSaveCallback(this, file)
        )
    }

    /**
     * Branches on the field contentType, not on num, so callers must assign contentType first, as
     * showCommonTipDialog does.
     */
    private fun showFunciton(num: Int) {
        // Every branch sets the same views (flash, grid, album buttons, card overlay, bottom bar
        // color), so a mode switch needs no cleanup from the previous mode.
        when (contentType) {
            0 -> {
                //文档扫描
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
                // In document mode a fresh session allows 20 shots. A retake uses the caller's
                // count, and isagin 1 also hides the switch and forces single.
                if (isagin == 0) {
                    maxShotCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxShotCount = isSelectorqNumber
                    if (isagin == 1) {//单张拍摄隐藏
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        findViewById<TextView>(R.id.rb_take_single).isSelected = true
                        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                    } else {//多张拍摄显示
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    }
                }
            }

            // Card mode hides the shutter row until a card is chosen. cardTypes, observed in
            // startObserve, fills the card list and picks the card.
            1 -> {
                //卡证扫描
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.color_f5f5f5))
                mViewModel.getCardType()
            }

            2 -> {
                //文字提取
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
                // Text mode treats every isagin except 1 like a fresh session. So isagin 2 gets 20
                // shots here, while document mode would use isSelectorqNumber.
                if (isagin != 1) {
                    maxShotCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {//单张拍摄隐藏
                    maxShotCount = isSelectorqNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }

            else -> {
                //其他功能
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
                // Other modes never show the switch, so they keep whatever single/multi selection
                // is already set.
                if (isagin != 1) {
                    maxShotCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                } else {//单张拍摄隐藏
                    maxShotCount = isSelectorqNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }

            }
        }


    }

    /**
     * Only the selected flags change behavior, because takePhoto and aginOld read
     * rb_take_more.isSelected; the colors and backgrounds just mirror them. 1 selects single and
     * any other value selects multi.
     */
    private fun updateSingleType(single: Int) {
        if (single == 1) {
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
            findViewById<TextView>(R.id.rb_take_single)
                .setTextColor(resources.getColor(R.color.color333333))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.shape_fff_15)
            findViewById<RadioButton>(R.id.rb_take_more)
                .setTextColor(resources.getColor(R.color.color_FFFFFF))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.transparent)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<TextView>(R.id.rb_take_single).isSelected = false
            findViewById<RadioButton>(R.id.rb_take_more)
                .setTextColor(resources.getColor(R.color.color333333))
            findViewById<RadioButton>(R.id.rb_take_more)
                .setBackgroundResource(R.drawable.shape_fff_15)
            findViewById<TextView>(R.id.rb_take_single)
                .setTextColor(resources.getColor(R.color.color_FFFFFF))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * Built on first use. initView sets its click listener, but it is attached to
     * ry_child_function only when cardTypes delivers a list.
     */
    private val mAdapter by lazy { FastCardTypeAdapter(this) }
    /**
     * Sets the shot limit and overlay per card type. Two-sided types cap at 2; names not listed
     * leave maxShotCount and the overlay unchanged.
     */
    private fun addcardMarket(cardT: String) {
        when (cardT) {
            "户口本" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)
            }

            "户口本(双拼)" -> {
                maxShotCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_one)
            }

            "护照" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_huhzao_one)
            }

            "驾驶证" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_jiashi_one)
            }

            "行驶证" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_jiashi_one)
            }

            "银行卡" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_bank_market)
            }

            "卡证" -> {
                maxShotCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)
            }


            "卡证(双拼)" -> {
                maxShotCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_three)
            }

            "身份证" -> {
                maxShotCount = 2//2张
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_card_id_back)
            }

            else -> {
            }
        }
        // The retake adjustments run after the switch, so they override the per-card limit. With
        // isagin 2 and isSelectorqNumber 3, "身份证" first sets 2 and then 3.
        if (isagin == 1) {//再次拍摄
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        }
        if (isagin != 0) {//不是第一次呢拍
            maxShotCount = isSelectorqNumber
        }
    }


    //显示已拍摄的张数和最后一张缩略图
    fun showMorePhoto() {
        // Shows how many photos are held and loads the last one into iv_top_phone. For an empty
        // list only the count, 0, changes.
        findViewById<TextView>(R.id.tv_phone_number).text = "${photos.size}"
        if (photos.isNotEmpty()) {
            Glide.with(this)
                .load(photos[photos.size - 1])
                .into(findViewById<ImageView>(R.id.iv_top_phone))
        }

    }

    /**
     * Ends a capture round. For a retake (isagin nonzero) the photos go straight back to the
     * caller with result 601. Otherwise they are wrapped with a title made from the mode name and
     * the date and sent to the preview with request 998.
     */
    fun toPreview(type: String? = null) {
        isResume = false
        if (isagin != 0) {
            val photo =
                Photo(photos)
            val intent = Intent()
            intent.putExtra("photos", photo)
            setResult(601, intent);
            finish()
        } else {
            var time = System.currentTimeMillis()
            // A contentType with no name here, such as 6, gives an empty tabName, so the title is
            // just the date text.
            val tabName = when (contentType) {
                0 -> "文档扫描"
                1 -> "证件扫描"
                2 -> "文字提取"
                3 -> "红酒识别"
                4 -> "试卷分析"
                5 -> "格式转换"
                7 -> "车辆合格证识别"
                8 -> "地标识别"
                else -> ""
            }
            val photo = Photo(
                photos, tabName, tabName + Fast2DateUtils.convertMsToDate1(time),
                cardType ?: "", 0, time
            )
            // The list is handed to Photo before aginOld replaces photos, so returning from the
            // preview finds an empty session.
            aginOld(false)
            startActivityForResult(
                Intent(this, FastPhotoPreviewActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType),
                998
            )
        }
    }

    /**
     * Wires the screen in order: initCamera reads the intent fields, then the function data
     * request and the mode layout run, then every click handler is set. The album, next, card-back
     * and shutter buttons use FastRxUtils.doubleClick instead of setOnClickListener.
     */
    override fun initView(savedInstanceState: Bundle?) {
        FastMmkvUtil.set("isFirstHome",true)
        FastStatusBarUtil.setPaddingSmart(
            this,
            findViewById(R.id.ly_top_title)
        )

        initCamera()
        mViewModel.getFuncationData(isagin, contentType)
        showFunciton(contentType)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showCommonTipDialog(4, 0)
        }
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        // isSelected records whether the grid is showing. It starts false, so the first tap shows
        // the grid and sets it to true.
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_gril_close)
                findViewById<GridView>(R.id.gridview).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_grid)
                findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }

        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {//开启灯光
            // Toggles between OFF and ON; any value other than OFF counts as on. The new mode goes
            // to the live imageCapture, and the next startCamera also uses it.
            if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_OFF
            } else {
                flashMode = ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.setFlashMode(flashMode as Int)
        }
        findViewById<TextView>(R.id.rb_take_single).setOnClickListener {//单张拍摄
            showCommonTipDialog(1, 0)
        }

        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener {//多张拍摄
            showCommonTipDialog(2, 0)
        }
        FastRxUtils.doubleClick(
            findViewById<TextView>(R.id.album_button),
            object : FastRxUtils.OnEvent {
                override fun onEventClick() {
                    //相册
                    checkAndRequestStoragePermission()
                }
            })
        // The card mode album button. It skips the storage permission check and also passes
        // cardType.
        FastRxUtils.doubleClick(
            findViewById<TextView>(R.id.album_button_one),
            object : FastRxUtils.OnEvent {
                override fun onEventClick() {
                    //相册
                    startActivityForResult(
                        Intent(
                            this@FastCameraNewActivity,
                            FastPhotoAlbumActivity::class.java
                        ).putExtra("isagin", isagin)
                            .putExtra("cardType", cardType)
                            .putExtra("contentType", contentType)
                            .putExtra("isSelectorqNumber", isSelectorqNumber),
                        700
                    )
                }
            })
        //点击多张
        FastRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_more_next),
            object : FastRxUtils.OnEvent {
                // Ends a multi-shot round with whatever photos are held.
                override fun onEventClick() {
                    toPreview()
                }
            })

        FastRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_card_back),
            object : FastRxUtils.OnEvent {
                override fun onEventClick() {
                    // Type 3 returns from card capture to the card list and asks first when photos
                    // would be lost.
                    showCommonTipDialog(3, 0)//卡证
                }
            })

        //点击拍照
        FastRxUtils.doubleClick(
            findViewById<ImageView>(R.id.take_photo_button),
            object : FastRxUtils.OnEvent {
                override fun onEventClick() {
                    // The shutter checks CAMERA on every tap. Without it, the tap starts the
                    // permission flow and takes no photo.
                    if (ContextCompat.checkSelfPermission(
                            this@FastCameraNewActivity,
                            android.Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        takePhoto()
                    } else {
                        checkAndRequestPermission()
                    }
                }
            })

        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Card clicks are ignored in a retake, where the caller fixes the card. The !!
                // requires every list item to have a type.
                if (view.id == R.id.iv_card_bg && isagin == 0) {
                    //重新拍摄
                    mAdapter.updateItem(i)
                    cardType = mAdapter.data[i].type!!
                    // aginOld draws the overlay for the new cardType but hides the shutter row, so
                    // the next lines show it again.
                    aginOld(false)
                    findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun initData() {
    }

    fun addTab(tab: String) {
        getTabView(tab)
    }

    /**
     * Inflates a tab view without a parent and records its label in tabNames before returning the
     * view.
     */
    @SuppressLint("MissingInflatedId")
    fun getTabView(text: String): View {
        val view =
            LayoutInflater.from(this)
                .inflate(R.layout.duod_layout_custom_tab, null)
        val tabName =
            view.findViewById<TextView>(R.id.tv_tab_name)
        tabNames.add(tabName)
        tabName.text = text

        return view
    }

    /**
     * functions goes to PhotoListObserver, and cardTypes fills and selects the card list.
     */
    override fun startObserve() {
        mViewModel.functions.observe(this, PhotoListObserver)
        mViewModel.cardTypes.observe(this,object : Observer<List<FastCardTypeBean>?> {
            override fun onChanged(t: List<FastCardTypeBean>?) {
                t?.let {
                    findViewById<RecyclerView>(R.id.ry_child_function).adapter = mAdapter
                    mAdapter.setNewInstance(it.toMutableList())
                    // A fresh session offers the first card type at once. A retake selects the
                    // caller's card by a fixed adapter index, which relies on the order of the
                    // view model's list (for example "银行卡" at 0 and "身份证" at 1), and then opens
                    // card capture without the back button.
                    if (isagin == 0) {
                        val card = mAdapter.data[0].type!!
                        showTakeCardTipDialog(card)
                    } else {
                        cardType?.let {
                            when (it) {
                                "户口本" -> {
                                    mAdapter.updateItem(2)
                                }

                                "户口本(双拼)" -> {
                                    mAdapter.updateItem(3)
                                }

                                "护照" -> {
                                    mAdapter.updateItem(4)
                                }

                                "驾驶证" -> {
                                    mAdapter.updateItem(5)
                                }

                                "行驶证" -> {
                                    mAdapter.updateItem(6)
                                }

                                "银行卡" -> {
                                    mAdapter.updateItem(0)
                                }

                                "卡证" -> {
                                    mAdapter.updateItem(7)
                                }


                                "卡证(双拼)" -> {
                                    mAdapter.updateItem(8)
                                }

                                "身份证" -> {
                                    mAdapter.updateItem(1)
                                }

                                else -> {
                                    // Unlisted names select index 0 but are still passed to
                                    // showCardMarket under their own name, where addcardMarket
                                    // leaves the overlay and limit unchanged.
                                    mAdapter.updateItem(0)
                                }
                            }
                            showCardMarket(it,false)
                        }

                    }
                }
            }
        })
    }

    /**
     * initVM 初始化mViewModel
     */
    override fun initVM(): FastCameraViewModel {
        return getViewModel(FastCameraViewModel::class)
    }

    /**
     * setLayoutId 设置layoutId
     * @return Int 返回的 布局id
     */
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_camera_new
    }

    /**
     * Handles returns from settings (799), from the album (700 with result 701) and, by resultCode
     * alone, from the preview and save flows (999 and 599).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 799) {
                checkAndRequestPermission()
            }
            // An album result is treated like a finished capture round. A retake returns it with
            // 601; a fresh session opens the preview with request 998 and then resets.
            if (requestCode == 700 && resultCode == 701 && data != null) {
                val photo = data?.getParcelableExtra<Photo>("photos") as Photo
                if (isagin != 0) {
                    val intent = Intent()
                    intent.putExtra("photos", photo)
                    setResult(601, intent);
                    finish()
                } else {
                    startActivityForResult(
                        Intent(this, FastPhotoPreviewActivity::class.java)
                            .putExtra("photos", photo)
                            .putExtra("contentType", contentType)
                            .putExtra("cardType", cardType),
                        998
                    )
                    // The reset comes after the preview is started. The album's photos come from
                    // the result extra, not from the photos field, so this order does not affect
                    // them.
                    aginOld(false)
                }


            }

            // 999 is matched for any request code. Only document and card modes pass the photos to
            // FastScanSaveActivity; the listed other modes just close, and codes with no branch,
            // such as 6, leave the screen open.
            if (resultCode == 999) {
                when (contentType) {
                    0 -> {//文档
                        if (data != null) {
                            val photo = data?.getParcelableExtra<Photo>("photos") as Photo
                            startActivity(
                                Intent(this, FastScanSaveActivity::class.java)
                                    .putExtra("photos", photo)
                                    .putExtra("contentType", contentType)
                            )
                            finish()
                        }
                    }

                    1 -> {//证件
                        if (data != null) {
                            val photo = data?.getParcelableExtra<Photo>("photos") as Photo
                            startActivity(
                                Intent(this, FastScanSaveActivity::class.java)
                                    .putExtra("photos", photo)
                                    .putExtra("contentType", contentType)
                                    .putExtra("cardType", cardType)
                            )
                            finish()
                        }
                    }

                    2 -> {//文字
                        finish()
                    }

                    3 -> {//红酒识别
                        finish()
                    }

                    4 -> {//试卷分析
                        finish()
                    }

                    5 -> {//格式转换
                        finish()
                    }

                    7 -> {//车辆合格证识别
                        finish()
                    }

                    8 -> {//地标
                        finish()
                    }

                }
            }
            // 599 closes the screen whatever the request code.
            if (resultCode == 599) {
                finish()
            }
        } catch (e: Exception) {

        }

    }


    /**
     * Back behaves like the back icon: the screen exits, after a confirmation when photos would be
     * lost.
     */
    override fun onBackPressed() {
        showCommonTipDialog(4, 0)
    }

    /**
     * Releases what initCamera set up. cameraExecutor is lateinit, so this depends on initCamera
     * having run.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    /**
     * Unbinding frees the camera while the screen is paused. isPaused is set only when a provider
     * exists, so onResume rebinds only after a real unbind.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null) {
            isPaused = true
            cameraProvider?.unbindAll()
        }
    }

    /**
     * isPaused is cleared even when CAMERA was revoked in the meantime. In that case the next
     * shutter tap asks for the permission again.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isPaused) {
            //检测相机权限 打开相机
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPaused = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Enabled on every start and disabled on every stop.
        orientationEventListener.enable()
    }

    override fun onStop() {
        super.onStop()
        isResume = false
        orientationEventListener.disable()
    }
}
