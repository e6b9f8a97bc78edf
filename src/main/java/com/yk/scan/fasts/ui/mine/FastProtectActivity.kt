/*
 * Runs the settings screen. It shows the app version and a push toggle saved in FastScanAC, and
 * wires rows to an update check, web pages, other activities and two exit flows. The update row
 * launches a main-thread coroutine, and its Job is kept in updateJob so onDestroy can cancel it.
 * Account deletion asks for confirmation in two FastDeleteDialog steps, and agreement revocation
 * asks once through FastDeleteUserDialog. Both flows end by posting mExitTask to mExitHandler, and
 * that task resets the stored state and pops every activity.
 */
package com.yk.scan.fasts.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.umeng.analytics.MobclickAgent
import com.yk.scan.fasts.R
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.config.FastScanAC
import com.yk.scan.fasts.dialog.FastDeleteDialog
import com.yk.scan.fasts.dialog.FastDeleteUserDialog
import com.yk.scan.fasts.dialog.FastNewVersionDialog
import com.yk.scan.fasts.ext.click
import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.NEW_URL
import com.yk.scan.fasts.bean.FastSupUpdateInfoBean
import com.yk.scan.fasts.bean.FastSupUpdateRequest
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.ui.web.FastWebHelper
import com.yk.scan.fasts.util.FastActivityUtil
import com.yk.scan.fasts.util.FastAppSizeUtils
import com.yk.scan.fasts.util.FastAppUtils
import com.yk.scan.fasts.util.FastChannelUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastScanResultUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastToastUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FastProtectActivity : BaseFastActivity() {
    var notificationEnabled = false
    val REQUEST_NOTIFA = 1 //通知开启权限申请
    val REQUEST_BACKRUN = 2 //允许应用后台运行权限申请
    val REQUEST_CODE_SET_WALLPAPER = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    val mHandler = Handler(Looper.getMainLooper())
    var manufacturer: String? = null
    var pushEnabled = false
    var mVersionDialog: FastNewVersionDialog? = null
    var unRegistAccountDialog: FastDeleteDialog? = null //注销弹窗
    var unRegistAccountDialogTwo: FastDeleteDialog? = null //注销弹窗
    var deleteUserDialog: FastDeleteUserDialog? = null //撤销协议弹窗

    /**
     * Runs only mExitTask. It is separate from mHandler, and onDestroy clears only mHandler, so an
     * exit task that is already queued still runs after the screen is destroyed.
     */
    var mExitHandler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_protect_sup
    }


    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        val tv_version = findViewById<TextView>(R.id.tv_version)
        tv_version.text = "V " + FastAppUtils.getAppVersionName()

        var check = findViewById<ImageButton>(R.id.iv_check)
        // The button's selected state mirrors the stored push flag, so the toggle opens showing
        // what was last saved.
        check.isSelected = FastScanAC.getInstance().push
        findViewById<ImageButton>(R.id.iv_check).click {
            // Flips the state and then writes it back. For example, a selected button becomes
            // unselected on click and push is saved as false.
            findViewById<ImageButton>(R.id.iv_check).isSelected =
                !findViewById<ImageButton>(R.id.iv_check).isSelected
            FastScanAC.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }

        FastRxUtils.doubleClick(findViewById(R.id.rl_update1), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastProtectActivity, "jcgx")
                //获取版本更新信息
                val request = FastSupUpdateRequest()
                // These three fields go to getUpdate unchanged. configKey chooses which server
                // config entry is returned.
                request.appSource = "jssmdsC"
                request.channelName = FastChannelUtil.getChannel(this@FastProtectActivity)
                request.configKey = "version_message_info"

                // Runs on the main dispatcher so that the dialog and toasts can touch views
                // directly. The Job is stored so onDestroy can cancel a request still in flight.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val apiService = FastRetrofitClient(NEW_URL).service
                        val result = apiService.getUpdate(request)
                        // The reply must have code 200, non-null data and a non-empty configValue.
                        // configValue is itself a JSON string, which is parsed into
                        // FastSupUpdateInfoBean below.
                        if (result.code == 200 && result.data != null && !result.data!!.configValue.isNullOrEmpty()) {
                            val getByConfigKeyBean = result.data
                            val supUpdateInfoBean = Gson().fromJson(getByConfigKeyBean!!.configValue, FastSupUpdateInfoBean::class.java)
                            // Any status other than 1 is treated like "no update", and the same
                            // toast is shown.
                            if (getByConfigKeyBean.status == 1) {//开启
                                // If the parsed bean or its versionId is null, the click ends
                                // silently with no dialog and no toast.
                                if (supUpdateInfoBean != null && supUpdateInfoBean.versionId != null) {
                                    val versionId: String = supUpdateInfoBean.versionId!!
                                    // The dialog appears only when FastAppSizeUtils.isUpdata
                                    // returns true for the installed version name against the
                                    // server versionId. Otherwise the user is told they already
                                    // have the latest version.
                                    if (FastAppSizeUtils.isUpdata(FastAppUtils.getAppVersionName(), versionId)) {
                                        // versionBody, downloadUrl and mustUpdate are forced with
                                        // !!. If one is missing, the exception falls into the
                                        // catch below.
                                        mVersionDialog = FastNewVersionDialog(this@FastProtectActivity, supUpdateInfoBean.versionId!!, supUpdateInfoBean.versionBody!!, supUpdateInfoBean.downloadUrl!!, supUpdateInfoBean.mustUpdate!!)
                                        mVersionDialog!!.show()
                                    } else {
                                        FastToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else { //关闭
                                FastToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            FastToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        FastToastUtils.showShort("您已是最新版本")
                    }
                }
            }
        })

        FastRxUtils.doubleClick(findViewById(R.id.rl_invite1), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastProtectActivity, "xhys")
                FastWebHelper.showWeb(this@FastProtectActivity, "user_agreement", "用户协议", 0)
            }
        })

        FastRxUtils.doubleClick(findViewById(R.id.rl_gywm), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastProtectActivity, "gywm")
                startActivity(Intent(this@FastProtectActivity, FastAboutUsActivity::class.java))
            }
        })
        FastRxUtils.doubleClick(findViewById(R.id.rl_yjfk), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastProtectActivity, "yjfk")
                startActivity(Intent(this@FastProtectActivity, FastFeedbackActivity::class.java))
            }
        })
        FastRxUtils.doubleClick(findViewById(R.id.rl_ys), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastProtectActivity, "ysxy")
                FastWebHelper.showWeb(this@FastProtectActivity, "privacy_agreement", "隐私政策", 0)
            }
        })
        FastRxUtils.doubleClick(findViewById(R.id.rl_delete), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is created once and reused on later clicks.
                if (null == unRegistAccountDialog) {
                    unRegistAccountDialog = FastDeleteDialog(this@FastProtectActivity, 0)
                }
                // The listener is set again on every click, replacing the previous one. Agreeing
                // only opens the second confirmation and exits nothing yet.
                unRegistAccountDialog!!.setSurekListen(object : FastDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        FastRxUtils.doubleClick(findViewById(R.id.rl_delete_user), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                if (null == deleteUserDialog) {
                    deleteUserDialog = FastDeleteUserDialog(this@FastProtectActivity)
                }
                // Confirming the revocation shows a toast and schedules the shared exit task.
                deleteUserDialog!!.setSureListen(object : FastDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                                this@FastProtectActivity, "已撤销协议，3s后将自动退出应用",
                                Toast.LENGTH_SHORT
                        ).show()
                        // The 3000 ms delay matches the "3s" in the toast. mExitTask then clears
                        // state and closes the app's activities.
                        mExitHandler.postDelayed(mExitTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })

    }


    var updateJob: Job? = null

    /**
     * Cancelling updateJob stops a pending update coroutine, so it cannot show a dialog on a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }


    /**
     * The back arrow just finishes this screen and leaves every stored setting unchanged.
     */
    override fun initData() {
        //返回
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    //显示注销第二次弹窗
    fun showUnRegistAccoutTwo() {
        // The second step is a FastDeleteDialog built with 1, while the first is built with 0. It
        // too is created once and reused.
        if (null == unRegistAccountDialogTwo) {
            unRegistAccountDialogTwo = FastDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : FastDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                        this@FastProtectActivity, "已注销，3s后将自动退出应用",
                        Toast.LENGTH_SHORT
                ).show()
                // This is the point where account deletion is confirmed. It uses the same 3000 ms
                // delay and the same mExitTask as agreement revocation.
                mExitHandler.postDelayed(mExitTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Account deletion and agreement revocation both post this task to mExitHandler after 3 s.
     */
    val mExitTask = Runnable {
        // Clearing mExitHandler first means that if both flows were confirmed, the first run removes
        // the second queued copy and the reset happens once.
        mExitHandler.removeCallbacksAndMessages(null)

        // Saves the agreement flag as false and the push flag as false, then clears history. After
        // that it pops every activity tracked by FastActivityUtil, which closes this screen as
        // well.
        FastAppConfig.saveAgreement(false)
        FastScanAC.getInstance().push = false
        FastScanResultUtils.clearHistory() //清空历史记录
        FastActivityUtil.getInstance().popAllActivity()
    }
}
