/*
 * Obtains an OCR access token from a stored key pair. initOcr loads the AK/SK saved in MMKV and,
 * when both are present, goes straight to initData; otherwise it asks ModuleDefinition for the
 * keys, saves them, then calls initData. initData posts the pair as a client-credentials grant
 * through the Retrofit service built on BD_URL and reads access_token from the reply. ak and sk
 * live on the singleton and are overwritten by each initOcr call and each key callback, so
 * initData uses whichever pair was set last.
 */
package com.yk.scan.fasts.ui.fastscans

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.BD_URL
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastObjectUtils
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appkey.account.api.AppKeyCallback
import appkey.account.api.ModuleDefinition

@SuppressLint("StaticFieldLeak")
object AllOcrUtil {
    /**
     * Set in initOcr to the application context rather than the caller's Activity.
     */
    private var mContext: Context? = null
    private var ak: String? = null
    private var sk: String? = null

    /**
     * On success both keys are saved before chaining into initData with the same listener, so the
     * next initOcr finds them in MMKV and skips this lookup. On failure the listener gets a fixed
     * message and no token request is made.
     */
    private fun getAccountInfro(listener: TokenListener?) {
        ModuleDefinition.getAccountKeys("jssmdsC", isLocation = false,
            callback = object : AppKeyCallback() {
                override fun baiduInfro(akKey: String?, skKey: String?) {
                    ak = akKey
                    sk = skKey
                    FastMmkvUtil.set("baidu_ak", akKey)
                    FastMmkvUtil.set("baidu_sk", skKey)
                    initData(listener)
                }

                override fun error() {
                    listener?.onError("get id failed")
                }
            })
    }

    // Exchanges the stored AK/SK for an OCR access token. Each call answers the listener it was
    // given, and the object keeps none, so calls that overlap do not take each other's answer and
    // no caller's screen is held once answered.
    fun initData(listener: TokenListener?){
        // The coroutine runs on the IO dispatcher, so onResult and onError are called on a
        // background thread; callers must switch to the main thread for any UI work.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val params = HashMap<String, Any>()
                params["grant_type"] = "client_credentials"
                // A null ak or sk throws here, and the catch below turns that into onError with
                // the exception text.
                params["client_id"] = ak!!
                params["client_secret"] = sk!!
                val mFastApiService = FastRetrofitClient(BD_URL).service
                val accessTokenCall = mFastApiService.getAcessToken(params)
                // The reply is serialized back to JSON so the token can be read by name; getString
                // throws when access_token is absent, which also ends in onError.
                val json = Gson().toJson(accessTokenCall)
                val token = JSONObject(json).getString("access_token")
                if (!token.isNullOrEmpty()) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    // A global flag that a token was obtained; nothing in this object resets it.
                    FastAppConfig.gotToken = true
                    listener?.onResult(token)


                } else {
                    listener?.onError(json)

                }
            }catch (e: Exception){
                listener?.onError(e.toString())
            }
        }
    }



    private fun toToast(mContext: Context, string: String) {
        Looper.prepare()
        Toast.makeText(mContext,string,Toast.LENGTH_SHORT).show()
        Looper.loop()
    }
    fun initOcr(context: Context, listener: TokenListener?=null){
        mContext=context.applicationContext
        ak = FastMmkvUtil.getString("baidu_ak")
        sk =FastMmkvUtil.getString("baidu_sk")
        // Both keys must be non-empty to skip the remote lookup; if either is missing, both are
        // fetched again.
        if(!FastObjectUtils.isEmpty(ak) && !FastObjectUtils.isEmpty(sk)){
            initData(listener)
        }else{
            getAccountInfro(listener)
        }
    }
    /**
     * Reports to initListener whether a token came (true) or not (false), and hands the token or
     * the error to listener.
     */
    fun initOcr(context: Context, initListener: InitListener?, listener: TokenListener?) {
        initOcr(context, object : TokenListener {
            override fun onResult(token: String?) {
                initListener?.onResult(true)
                listener?.onResult(token)
            }

            override fun onError(error: String?) {
                initListener?.onResult(false)
                listener?.onError(error)
            }
        })
    }

    fun initOcr(context: Context, initListener: InitListener) = initOcr(context, initListener, null)

    interface TokenListener{
        fun onResult(token:String?)
        fun onError(error:String?) {}
    }
    fun interface InitListener{
        fun onResult(result:Boolean?)
    }


}
