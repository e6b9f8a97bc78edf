/*
 * Shows the horoscope for one stored zodiac sign. On first display it reads the saved star
 * position, fills in the sign's icon, name and time span from FastStarTools, and fetches that
 * sign's fortune from the ASTRO_FORTUNE_URL service. The app key comes from MMKV, or from
 * ModuleDefinition.requestKey when none is stored. The reply is cached in astroFortuneBean and
 * drawn by five tab methods, one per radio button; each restyles the tabs and copies ratings, a
 * health percentage and text sections from the cache into the layout. After a successful fetch the
 * first tab is shown. Returning from FastStarSelectActivity with request code 999 reloads the sign
 * and fetches again, and a newer fetch cancels one still pending.
 */
package com.yk.scan.fasts.ui.constellation

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.yk.scan.fasts.R
import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.ASTRO_FORTUNE_URL
import com.yk.scan.fasts.ui.base.BaseFastFragment
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastObjectUtils
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil

import me.jessyan.autosize.utils.LogUtils

import appkey.module.api.ModuleDefinition
import appkey.module.api.AppKeyCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FastConstellationFragment : BaseFastFragment() {
    /**
     * Indicator drawn under the selected tab's RadioButton. init gives it bounds from its minimum
     * size, because setCompoundDrawables draws a drawable with the bounds it already has, unlike
     * the WithIntrinsicBounds variant.
     */
    private var drawable: Drawable? = null
    /**
     * Sign id sent as the astroid request parameter. loadStar derives it from the stored position.
     * dropOtherSign compares its string form with the astroid echoed in the cached reply to tell
     * whether that reply belongs to the sign shown.
     */
    private var astroid = 1
    /**
     * Key sent with every fortune request. It is read from MMKV in loadStar or filled by the
     * ModuleDefinition callback, and getRateList sends an empty string when it is null.
     */
    private var appKey: String? = null
    /**
     * This holds the last successful reply for the sign shown. Every tab handler reads from it, so
     * switching tabs redraws from this cached reply without another request.
     */
    private var astroFortuneBean: AstroFortuneBean? = null
    /**
     * Handle of the latest fetch coroutine. It is kept only so the next getRateList can cancel it;
     * nothing else here cancels it.
     */
    private var fortuneJob: Job? = null
    /**
     * Set on the first init and never cleared, so the body of init runs at most once per fragment
     * instance, however often initView or onHiddenChanged call it.
     */
    private var isInit: Boolean = false
    /**
     * Layout inflated by BaseFastFragment; every view id looked up below must exist in it.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_constellation
    }

    /**
     * All setup, including the first fetch, starts here through init rather than in initData.
     */
    override fun initView() {
        init()
    }

    override fun initData() {


    }


    /**
     * One-time setup: status bar padding, the tab indicator, the first sign load and fetch, the
     * sign-setting button and the tab listener. Later sign changes go through onActivityResult and
     * loadStar, not through this method.
     */
    private fun init() {
        // Second and later calls, for example from onHiddenChanged, return here, so listeners are
        // not attached twice and no extra fetch starts.
        if (isInit) {
            return
        }
        isInit = true
        // Pads the top bar so it sits below the status bar. This needs the view to exist, which
        // holds once initView has run.
        FastStatusBarUtil.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_constellation_top)
        )
        // Loaded once and shared by all five tab methods, which move it between RadioButtons
        // rather than creating a new one.
        drawable = resources.getDrawable(R.drawable.bg_3f9af4, null)
        // Without these bounds the drawable would have no size and the indicator under the
        // selected tab would not show.
        drawable?.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)

        // If a fetch starts here, its coroutine is dispatched to the main thread and begins after
        // init returns, so the radio listener below is already attached when constellationRadioOne
        // checks the first tab.
        loadStar()

        // Opens the sign picker with request code 999, the code onActivityResult checks before
        // reloading the sign and fetching again.
        FastRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_star_setting), object :
            FastRxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(
                    Intent(requireContext(), FastStarSelectActivity::class.java),
                    999
                )
            }
        })


        // The handlers only redraw from the cached astroFortuneBean; switching tabs never starts a
        // request. With no cached reply, every tab shows zero ratings and hides its text sections.
        requireView().findViewById<RadioGroup>(R.id.constellation_radio_group)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                    // Ids not listed here fall through and do nothing.
                    when (checkedId) {
                        R.id.constellation_radio_one -> {
                            constellationRadioOne()
                        }

                        R.id.constellation_radio_two -> {
                            constellationRadioTwo()
                        }

                        R.id.constellation_radio_three -> {
                            constellationRadioThree()
                        }

                        R.id.constellation_radio_four -> {
                            constellationRadioFour()
                        }

                        R.id.constellation_radio_five -> {
                            constellationRadioFive()
                        }
                    }
                }
            });
    }

    /**
     * Reads the stored star position, shows that sign's header and starts a fetch for it. It is
     * called from init and after the picker returns, so each call may replace an earlier sign's
     * fetch.
     */
    private fun loadStar() {
        val arrayList = FastStarTools.getList()
        // The position indexes this list directly, so anything but exactly 12 entries stops here.
        // The header is then left as it was and no fetch is made.
        if (arrayList == null || arrayList.size != 12) {
            return
        }
        // A stored 0 is treated as position 3. For example 0 becomes 3, which maps to astroid 1,
        // the same as the field's default.
        var startIndex = FastMmkvUtil.getInt("star_position")
        if (startIndex == 0) {
            startIndex = 3
        }
        // Maps the stored star position to the astroid expected by the API
        astroid = when (startIndex) {
            // Positions 1 and 2 wrap to 11 and 12, and positions 3 to 12 become the position minus
            // 2; for example position 7 gives astroid 5. Any other value keeps the previous
            // astroid.
            1 -> 11
            2 -> 12
            3 -> 1
            4 -> 2
            5 -> 3
            6 -> 4
            7 -> 5
            8 -> 6
            9 -> 7
            10 -> 8
            11 -> 9
            12 -> 10
            else -> astroid
        }
        Log.e("loadStar", "$startIndex == ")

        // Position 1 to 12 is read as list index 0 to 11. The !! calls require every entry to
        // carry an icon, a name and a time, or this throws.
        requireView().findViewById<ImageView>(R.id.star_sign_icon)
            .setImageResource(arrayList[startIndex - 1].iconId!!)
        requireView().findViewById<TextView>(R.id.star_sign_name)
            .setText(arrayList[startIndex - 1].name!!)
        requireView().findViewById<TextView>(R.id.star_sign_time)
            .setText(arrayList[startIndex - 1].time!!)

        // Read again on each call, so a key saved by an earlier getAccountInfro callback is picked
        // up and no second request is made.
        appKey = FastMmkvUtil.getString("appkey")

        // The fetch runs either right away or only after the key callback, so astroid must already
        // be set above before either branch runs.
        if (FastObjectUtils.isEmpty(appKey)) {
            getAccountInfro()
        } else {
            getRateList()
        }
    }

    /**
     * Asks ModuleDefinition for a key and, in its callback, stores it in MMKV under "appkey"
     * before fetching. Whatever arrives is stored and used, including null.
     */
    private fun getAccountInfro() {
        ModuleDefinition.requestKey("jssmdsC", false, callback = object : AppKeyCallback {
            override fun jishuInfro(authInfo: String?) {
                appKey = authInfo
                FastMmkvUtil.set("appkey", appKey)
                // The callback reads the current astroid, so a sign change made before it fires is
                // the sign that gets fetched.
                getRateList()
            }
        })
    }

    private fun getRateList() {
        // The coroutine runs on the main thread (the suspending call does its network work
        // elsewhere), so the result is drawn into the views through constellationRadioOne. A fetch
        // still pending for an earlier sign is cancelled so its late reply cannot overwrite this one.
        fortuneJob?.cancel()
        fortuneJob = CoroutineScope(Dispatchers.Main).launch {
            // The catch takes any Exception. If this job is cancelled by a newer getRateList while
            // suspended, its CancellationException also ends here, logs, and runs dropOtherSign
            // against the new astroid.
            try {
                val params: MutableMap<String, Any> = HashMap()
                // A missing key is sent as an empty string rather than leaving the parameter out.
                params["appkey"] = appKey ?: ""
                params["astroid"] = astroid
                // A new client is built on each fetch; getAstroFortune suspends here until the
                // reply is parsed or an exception is thrown.
                val service = FastRetrofitClient(ASTRO_FORTUNE_URL).service
                val bean = service.getAstroFortune(params)
                // A reply whose msg is anything but "ok" is logged. astroFortuneBean keeps its
                // previous value only while that is the sign shown (see dropOtherSign).
                if (bean.msg != "ok") {
                    LogUtils.e(bean.msg)
                    dropOtherSign()
                    return@launch
                }
                // The cache is replaced only by a reply whose msg is "ok". The draw that follows
                // always switches to the first tab, whichever tab was selected before.
                astroFortuneBean = bean
                constellationRadioOne()


            } catch (e: Exception) {
                // Only the message is logged. Views keep what they showed unless dropOtherSign
                // finds the cached reply belongs to another sign.
                LogUtils.e(e.message)
                dropOtherSign()
            }
        }
    }

    /**
     * After a failed fetch, an earlier sign's fortune is not left under this sign's name. A fetch
     * that ends after the view is gone draws nothing.
     */
    private fun dropOtherSign() {
        // With astroid 3 and a cached result.astroid of "3", the cache and views stay as they are.
        // A cached reply for another sign, or none at all (null never equals "3"), is cleared and
        // the first tab is redrawn empty.
        if (view != null && astroFortuneBean?.result?.astroid != astroid.toString()) {
            astroFortuneBean = null
            constellationRadioOne()
        }
    }

    /**
     * First tab: ratings, health and lucky fields from result.today, and text sections from
     * result.week. It is also what getRateList and dropOtherSign call to redraw after the cache
     * changes.
     */
    @SuppressLint("SetTextI18n")
    private fun constellationRadioOne() {
        // Setting isChecked when this tab was not yet checked makes the RadioGroup call its
        // listener, which runs this method once more. That nested run finds the tab already
        // checked, so it does not repeat again.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isChecked = true
        // The chosen tab is shown in bold and the other four in normal weight; each tab method
        // repeats this with its own button bold.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)

        // The shared indicator goes under this button only, and the other four lose any bottom
        // drawable.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, drawable)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)

        // Each rating falls back to 0 when the reply, result or today block, or the field, is
        // missing.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating =
            astroFortuneBean?.result?.today?.summary?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating =
            astroFortuneBean?.result?.today?.love?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating =
            astroFortuneBean?.result?.today?.money?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating =
            astroFortuneBean?.result?.today?.career?.toFloat() ?: 0f

        // The raw health value is used as the progress. The text below scales it against 5
        // instead.
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress =
            astroFortuneBean?.result?.today?.health?.toInt() ?: 0
        // Shown as health divided by 5, times 100, in Double form; for example health 5 gives
        // "100.0%". A missing value gives "0.0%".
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text =
            ((astroFortuneBean?.result?.today?.health?.toDouble()?.div(5)?.times(100))
                ?: 0.0).toString() +"%"


        // TextUtils.isEmpty is true for both null and "", so a missing week block or empty field
        // hides its whole row.
        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility =
                View.VISIBLE
            // The toString only runs after the emptiness check, so it never produces the text
            // "null" here.
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text =
                astroFortuneBean?.result?.week?.job.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_love_luck).text =
                astroFortuneBean?.result?.week?.love.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text =
                astroFortuneBean?.result?.week?.money.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text =
                astroFortuneBean?.result?.week?.career.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text =
                astroFortuneBean?.result?.week?.health.toString()
        }

        // A missing field (no fortune for this sign) leaves the label without a value.
        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text = "贵人星座\t\t" +
                astroFortuneBean?.result?.today?.star.orEmpty()
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text = "幸运颜色\t\t" +
                astroFortuneBean?.result?.today?.color.orEmpty()
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text = "幸运数字\t\t" +
                astroFortuneBean?.result?.today?.number.orEmpty()

        // A missing summary clears the text rather than keeping the previous sign's.
        requireView().findViewById<TextView>(R.id.star_sign_content).text =
            astroFortuneBean?.result?.today?.presummary.orEmpty();
    }

    /**
     * Second tab: ratings, health, lucky fields and summary from result.tomorrow. The text
     * sections still come from result.week, the same as the first tab.
     */
    @SuppressLint("SetTextI18n")
    private fun constellationRadioTwo() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isChecked = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)

        // Same fallbacks as the first tab, but every value is read from the tomorrow block.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating =
            astroFortuneBean?.result?.tomorrow?.summary?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating =
            astroFortuneBean?.result?.tomorrow?.love?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating =
            astroFortuneBean?.result?.tomorrow?.money?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating =
            astroFortuneBean?.result?.tomorrow?.career?.toFloat() ?: 0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress =
            astroFortuneBean?.result?.tomorrow?.health?.toInt() ?: 0
        // Same scaling as the first tab: tomorrow's health over 5, times 100, followed by "%".
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text =
            ((astroFortuneBean?.result?.tomorrow?.health?.toDouble()?.div(5)?.times(100))
                ?: 0.0).toString() +"%"


        // These rows read week, not tomorrow, so they show the same text as on the first tab.
        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text =
                astroFortuneBean?.result?.week?.job.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_love_luck).text =
                astroFortuneBean?.result?.week?.love.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text =
                astroFortuneBean?.result?.week?.money.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text =
                astroFortuneBean?.result?.week?.career.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text =
                astroFortuneBean?.result?.week?.health.toString()
        }

        // The labels stay and an empty value follows them when tomorrow is missing.
        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text = "贵人星座\t\t" +
                astroFortuneBean?.result?.tomorrow?.star.orEmpty()
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text = "幸运颜色\t\t" +
                astroFortuneBean?.result?.tomorrow?.color.orEmpty()
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text = "幸运数字\t\t" +
                astroFortuneBean?.result?.tomorrow?.number.orEmpty()

        requireView().findViewById<TextView>(R.id.star_sign_content).text =
            astroFortuneBean?.result?.tomorrow?.presummary.orEmpty();
    }

    /**
     * Third tab: ratings and health from result.today and text sections from result.week. The
     * lucky star, color, number and summary texts are not set here and keep whatever the tab drawn
     * before left in them.
     */
    private fun constellationRadioThree() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isChecked = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)

        // These values are the same today fields the first tab uses, so only the tab styling
        // differs from it in these rows.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating =
            astroFortuneBean?.result?.today?.summary?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating =
            astroFortuneBean?.result?.today?.love?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating =
            astroFortuneBean?.result?.today?.money?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating =
            astroFortuneBean?.result?.today?.career?.toFloat() ?: 0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress =
            astroFortuneBean?.result?.today?.health?.toInt() ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text =
            ((astroFortuneBean?.result?.today?.health?.toDouble()?.div(5)?.times(100))
                ?: 0.0).toString() +"%"


        // Same week rows and hiding rule as the first two tabs.
        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text =
                astroFortuneBean?.result?.week?.job.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_love_luck).text =
                astroFortuneBean?.result?.week?.love.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text =
                astroFortuneBean?.result?.week?.money.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text =
                astroFortuneBean?.result?.week?.career.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text =
                astroFortuneBean?.result?.week?.health.toString()
        }

    }

    /**
     * Fourth tab: ratings and health from result.today and text sections from result.month. The
     * lucky fields and summary keep the values the tab drawn before left in them.
     */
    private fun constellationRadioFour() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isChecked = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)

        // Ratings still come from today, not month; only the text rows below switch to month.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating =
            astroFortuneBean?.result?.today?.summary?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating =
            astroFortuneBean?.result?.today?.love?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating =
            astroFortuneBean?.result?.today?.money?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating =
            astroFortuneBean?.result?.today?.career?.toFloat() ?: 0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress =
            astroFortuneBean?.result?.today?.health?.toInt() ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text =
            ((astroFortuneBean?.result?.today?.health?.toDouble()?.div(5)?.times(100))
                ?: 0.0).toString() +"%"


        // Each month row is hidden when its field is null or empty, and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(astroFortuneBean?.result?.month?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text =
                astroFortuneBean?.result?.month?.job.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.month?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_love_luck).text =
                astroFortuneBean?.result?.month?.love.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.month?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text =
                astroFortuneBean?.result?.month?.money.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.month?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text =
                astroFortuneBean?.result?.month?.career.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.month?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text =
                astroFortuneBean?.result?.month?.health.toString()
        }

    }

    /**
     * Fifth tab: ratings and health from result.today and text sections from result.year. As with
     * tabs three and four, the lucky fields and summary are left untouched.
     */
    private fun constellationRadioFive() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isSelected = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isChecked = true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.BOLD)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, drawable)

        // Ratings and the health percentage repeat the today values shown on the first tab.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating =
            astroFortuneBean?.result?.today?.summary?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating =
            astroFortuneBean?.result?.today?.love?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating =
            astroFortuneBean?.result?.today?.money?.toFloat() ?: 0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating =
            astroFortuneBean?.result?.today?.career?.toFloat() ?: 0f

        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress =
            astroFortuneBean?.result?.today?.health?.toInt() ?: 0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text =
            ((astroFortuneBean?.result?.today?.health?.toDouble()?.div(5)?.times(100))
                ?: 0.0).toString() +"%"


        // Each year row is hidden when its field is null or empty, and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(astroFortuneBean?.result?.year?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_employment_luck).text =
                astroFortuneBean?.result?.year?.job.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.year?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_love_luck).text =
                astroFortuneBean?.result?.year?.love.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.year?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text =
                astroFortuneBean?.result?.year?.money.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.year?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text =
                astroFortuneBean?.result?.year?.career.toString()
        }

        if (TextUtils.isEmpty(astroFortuneBean?.result?.year?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text =
                astroFortuneBean?.result?.year?.health.toString()
        }

    }

    /**
     * Called when this fragment is shown or hidden by a fragment transaction.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Showing the fragment again does nothing after the first init, because of the isInit
        // guard; it does not refetch.
        if (!hidden) {
            init();
        }
    }

    /**
     * The only result handled is the one from the sign picker opened in init.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code and data are ignored, so coming back from the picker without a new
        // choice still reloads the stored sign and sends another request.
        if (requestCode == 999) {

            loadStar()
        }
    }
}
