/*
 * Home screen whose initView binds nine tiles, each through FastRxUtils.doubleClick with an
 * OnEvent callback, to a destination screen. Five tiles go through toCamera, which sets the
 * "isFirst" key in FastMmkvUtil to true and opens FastCameraNewActivity with an integer
 * "contentType" extra. The other tiles open FastProtectActivity, FastPhotoFormatListActivity or
 * FastCameraTranslateActivity directly. onActivityResult reacts only to request 700 with result
 * 701: it sets "isFirst" back to false and forwards the returned Photo to FastTensileActivity.
 */
package com.yk.scan.fasts.ui.home

import android.content.Intent
import android.os.Parcelable
import android.widget.ImageView
import android.widget.RelativeLayout

import com.umeng.analytics.MobclickAgent
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.ui.base.BaseFastFragment
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.mine.FastProtectActivity
import com.yk.scan.fasts.ui.translate.FastCameraTranslateActivity
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil

import org.jetbrains.anko.support.v4.startActivity

class FastHomeFragment: BaseFastFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.duod_fragment_home_sup
    }

    /**
     * Left empty; all setup happens in initView, after the view exists, because it uses
     * requireView().
     */
    override fun initData() {
    }

    override fun initView() {
        // Offsets the top bar by the status bar so the header is not drawn under it.
        FastStatusBarUtil.setMargin(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.ll_home_top))
        // Written on every view creation, not only the first one.
        FastMmkvUtil.set("isFirstHome", true)
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_mine), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // Sends an analytics event before opening FastProtectActivity; no other tile sends
                // one.
                MobclickAgent.onEvent(requireActivity(),"cssmw_setting")
                startActivity<FastProtectActivity>()
            }
        })
        // Each camera tile passes its own contentType number, which reaches FastCameraNewActivity
        // only as the "contentType" extra.
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home0), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(0)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_clhgzsb), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_sjfx), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(4)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_dbsb), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(8)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_gszh), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the gallery list without going through toCamera, so "isFirst" is left
                // unchanged.
                startActivity<FastPhotoFormatListActivity>()
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_hjsb), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(3)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_wztq), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(2)
            }
        })
        FastRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_fy), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        FastCameraTranslateActivity::class.java
                    )
                )
            }
        })
    }

    /**
     * Shared launcher for the camera tiles; only the contentType differs between them.
     */
    private fun toCamera(contentType: Int) {
        // Set before every camera launch; onActivityResult is the only place here that sets it
        // back to false.
        FastMmkvUtil.set("isFirst", true)
        val intent = Intent(requireContext(), FastCameraNewActivity::class.java)
        intent.putExtra("contentType", contentType)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700) {
            if (resultCode == 701) {
                FastMmkvUtil.set("isFirst", false)
                data?.apply {
                    // The result must carry a Photo under "photos"; if that extra is missing, the
                    // cast throws instead of skipping the launch.
                    val photo = getParcelableExtra<Parcelable>("photos") as Photo
                    startActivity(
                        Intent(
                            requireActivity(),
                            FastTensileActivity::class.java
                        ).putExtra("photos", photo)
                    )
                }
            }
        }
    }
}
