/*
 * Shows the home grid of scan tools and a version-update prompt. initView wires each tile through
 * FastRxUtils.doubleClick; most tiles open FastCameraNewActivity with a contentType, while one
 * opens the translate camera. A result with request code 700 and result code 701 that carries a
 * Photo is forwarded to FastTensileActivity. startObserve watches the view model's update data and
 * shows FastNewVersionDialog when the server config names a newer version. The isFirst MMKV flag
 * is set true before each camera launch and false when that result arrives.
 */
package com.yk.scan.fasts.ui.home

import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.bean.FastSupUpdateInfoBean
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastNewVersionDialog
import com.yk.scan.fasts.ui.base.BaseFastVMFragment
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.translate.FastCameraTranslateActivity
import com.yk.scan.fasts.util.FastAppSizeUtils
import com.yk.scan.fasts.util.FastAppUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.vm.FastMainViewModelSup
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.duod_fragment_app_sup.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastAppFragment : BaseFastVMFragment<FastMainViewModelSup>() {
    override fun initVM(): FastMainViewModelSup = getViewModel()

    override fun setLayoutResId(): Int = R.layout.duod_fragment_app_sup

    /**
     * Tile-to-contentType mapping: ll_app_home0 sends 0, home1 sends 1, home3 sends 2, home4 sends
     * 3, home5 sends 4 and home7 sends 5; ll_app_home2 does not go through toCamera, so isFirst is
     * left unchanged for translation.
     */
    override fun initView() {
        FastStatusBarUtil.setMargin(requireActivity(), ll_app_top)
        FastRxUtils.doubleClick(ll_app_home0, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(0)
            }
        })
        FastRxUtils.doubleClick(ll_app_home1, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(1)
            }
        })
        FastRxUtils.doubleClick(ll_app_home2, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(requireActivity(),FastCameraTranslateActivity::class.java))
            }
        })
        FastRxUtils.doubleClick(ll_app_home3, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(2)
            }
        })
        FastRxUtils.doubleClick(ll_app_home4, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(3)
            }
        })
        FastRxUtils.doubleClick(ll_app_home5, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(4)
            }
        })
        FastRxUtils.doubleClick(ll_app_home7, object : FastRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(5)
            }
        })
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment;
     * onDestroyView empties its queue.
     */
    var handler = Handler()
    var run:Runnable?=null
    var mVersionDialog: FastNewVersionDialog? = null

    /**
     * Example: tapping ll_app_home4 calls toCamera(3), which stores isFirst=true and starts the
     * camera with contentType 3.
     */
    private fun toCamera(showType:Int) {
        FastMmkvUtil.set("isFirst", true)
        var intent=Intent(requireContext(), FastCameraNewActivity::class.java)
        intent.putExtra("contentType",showType)
        startActivity(intent)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 700/701 pair is handled; any other request or result code leaves isFirst as it
        // was.
        if(requestCode==700 && resultCode==701){
            FastMmkvUtil.set("isFirst", false)
            if(data!=null){
                // The Photo is passed on to FastTensileActivity under the same "photos" key it
                // arrived with.
                val photos=data.getParcelableExtra<Parcelable>("photos") as Photo
                startActivity(Intent(requireActivity(),FastTensileActivity::class.java).putExtra("photos",photos))
            }




        }
    }


    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // removeCallbacksAndMessages(null) empties every callback and message still queued on this
        // handler, so nothing posted to it runs after the view is gone.
        handler?.removeCallbacks(run)
        handler?.removeCallbacksAndMessages(null)
    }

    override fun startObserve() {
        // The fragment itself is the lifecycle owner here, so this observer stays registered until
        // the fragment is destroyed, not just its view.
        mViewModel.data.observe(this, object :
            Observer<FastSupUpdateBean?> {
            override fun onChanged(data: FastSupUpdateBean?) {
                // configValue holds the update settings as a JSON string; it is parsed before
                // status is checked, so parsing happens even when status is not 1.
                val beans= Gson().fromJson<FastSupUpdateInfoBean>(
                    data!!.configValue,
                    FastSupUpdateInfoBean::class.java
                )
                // A dialog appears only when status is 1, the parsed config and its versionId are
                // non-null, and FastAppSizeUtils.isUpdata returns true for the installed version
                // name against versionId.
                if (data!!.status==1) {
                   if (beans != null){
                        if (beans!!.versionId != null) {
                            val appVersionName = FastAppUtils.getAppVersionName()
                            val versionId = beans!!.versionId
                            if (FastAppSizeUtils.isUpdata(
                                    appVersionName,
                                    versionId!!
                                )
                            ) {
                                // The dialog gets versionId, versionBody, downloadUrl and
                                // mustUpdate; each qualifying emission builds a new dialog and
                                // replaces the reference held in mVersionDialog.
                                mVersionDialog = FastNewVersionDialog(requireActivity(),
                                    beans!!.versionId,
                                    beans!!.versionBody,
                                    beans!!.downloadUrl,
                                    beans!!.mustUpdate)
                                mVersionDialog!!.show()
                            }
                        }
                    }
                }
            }
        })
    }
}
