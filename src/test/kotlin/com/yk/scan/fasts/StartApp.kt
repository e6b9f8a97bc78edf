/*
 * Drives the whole app in one Robolectric run by keeping its own back stack of activity
 * controllers and acting as the system around it. start seeds the gallery provider, grants
 * permissions and opens the launcher screen. It then alternates act, which performs one scripted
 * input, with settle, which advances the main looper until nothing happens for a while. Within
 * settle, system carries out activity starts, finishes and results, and shoot renders the top
 * window, its dialogs and any fresh toast to a PNG whenever the screen changes. shown and found
 * locate views by id name, and draw sizes and places each window.
 */
package com.yk.scan.fasts

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ShortcutManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.app.FastMyApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The start command (README "Start"): runs the app under Robolectric as a phone would, from the launcher.
 *
 * mvn -B test -Dtest=StartApp -Dfasts.camera.frame=FRAME.jpg -Dfasts.gallery=A.jpg,B.png -Dfasts.taps=tv_agree,ll_two
 *
 * Starts the stub server on loopback, launches the launcher activity, plays the system's part (starts the
 * activities the app asks for, hands results back, finishes them) and writes a PNG of every screen it shows to
 * target/screens/. fasts.taps taps views by id name in order; "id:2" is the third view with that id, "back" is
 * the Back key, "shortcut:TextScan" opens a launcher shortcut the app published, "offline"/"online" switch the
 * network, "text:ID=VALUE" types into a field, "row:ID:N" taps row N of a list, "key:ID" presses the keyboard's
 * action key in a field. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FastMyApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * One entry of the simulated back stack: the controller driving the activity, the intent that
     * started it (passed back with any result), and whether its starter asked for a result.
     */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val forResult: Boolean)

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Ordered bottom to top, so the last entry is the screen that receives taps and gets drawn.
     */
    private val stack = ArrayList<Screen>()
    /**
     * Cleared and recreated when the instance is built, so each run's screenshots start fresh and
     * numbering starts again at 01.
     */
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shots = 0
    /**
     * Kept so that a PNG identical to the previous one is not written again.
     */
    private var lastShot: Bitmap? = null
    /**
     * Identity of the top activity plus the showing dialogs at the last screenshot; settle shoots
     * again when this differs.
     */
    private var lastKey = ""
    /**
     * Toast count last seen by system, so a new toast counts as a change and resets the quiet
     * counter.
     */
    private var toasts = 0
    /**
     * Toast count when the current tap began; shoot draws the latest toast only if it appeared
     * after this, so toasts from earlier taps are left out.
     */
    private var toastsBeforeTap = 0

    @Test
    fun start() {
        val server = StubServer.start()
        System.setProperty("fasts.host", server.baseUrl)
        // Rewritten to an absolute path, so the relative name given on the command line no longer
        // depends on the working directory of whatever reads it.
        System.getProperty("fasts.camera.frame")?.let { System.setProperty("fasts.camera.frame", File(it).absolutePath) }
        // Blank entries are dropped, so an unset property or a trailing comma adds no rows.
        val gallery = System.getProperty("fasts.gallery", "").split(',').filter { it.isNotBlank() }
        // Registers the provider under the MediaStore authority, so MediaStore queries and inserts
        // reach Gallery, and the listed files become its first rows.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY).rows +=
            gallery.map { File(it).absolutePath }
        // Granted up front, so camera and storage permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        try {
            // As the launcher does: the activity that answers MAIN/LAUNCHER, in a new task.
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // Fails with a NullPointerException if the manifest declares no activity for
            // MAIN/LAUNCHER.
            val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
            // The first screen is not opened for a result, so finishing it hands nothing back.
            open(Intent(launcher).setClassName(info.packageName, info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), false)
            // Lets the first screen load, and captures it, before any tap runs.
            settle()
            for (tap in System.getProperty("fasts.taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                println("start: $tap")
                // Once every screen has finished the app is gone, so later taps are skipped; only
                // a shortcut can start it again, as it would from the launcher.
                if (stack.isEmpty() && !tap.startsWith("shortcut:")) break
                // Snapshot taken before the tap, so shoot can tell a toast caused by this tap from
                // an older one.
                toastsBeforeTap = ShadowToast.shownToastCount()
                act(tap)
                settle()
            }
        } finally {
            server.stop()
            println("start: ${shots} screens in ${out.absolutePath}")
        }
    }

    /**
     * Dispatches one scripted input by its prefix. A plain tap such as tv_agree clicks index 0 of
     * that id, and a non-number after its colon throws NumberFormatException.
     */
    private fun act(tap: String) {
        // Lazy, so inputs that need no activity, such as shortcut or network switches, still work
        // when the stack is empty.
        val top by lazy { stack.last().controller.get() }
        when {
            tap == "back" -> {
                // Back goes to the newest showing dialog if there is one, otherwise to the top
                // activity, as a down then up pair like a real key press.
                val target = dialogs().lastOrNull()
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                    val event = KeyEvent(action, KeyEvent.KEYCODE_BACK)
                    if (target != null) target.dispatchKeyEvent(event) else top.dispatchKeyEvent(event)
                }
            }
            tap == "offline" || tap == "online" -> {
                val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Going offline clears the active network so connectivity checks report none;
                // going online restores the Wi-Fi network info.
                shadowOf(cm).setActiveNetworkInfo(if (tap == "online") cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) else null)
            }
            tap.startsWith("shortcut:") -> {
                val name = tap.substringAfter(':')
                // Matches either the shortcut's id or its "intent" extra, and fails the run if no
                // published shortcut matches.
                val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
                    .firstOrNull { it.id == name || it.intent?.getStringExtra("intent") == name }
                    ?: error("no published shortcut $name")
                // Passes a copy, because launch calls setClassName on the intent it receives and
                // would otherwise change the published shortcut's intent.
                launch(Intent(shortcut.intent), false)
            }
            // For "text:et=abc" the field with id et gets abc; the value is everything after the
            // first '='.
            tap.startsWith("text:") ->
                (shown(top, tap.substringAfter(':').substringBefore('=')) as EditText).setText(tap.substringAfter('='))
            tap.startsWith("key:") -> (shown(top, tap.substringAfter(':')) as EditText).let {
                // Uses the field's own IME action if it sets one, otherwise DONE, so a field
                // without imeOptions still gets a concrete action.
                it.onEditorAction((it.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { a -> a != 0 } ?: EditorInfo.IME_ACTION_DONE)
            }
            tap.startsWith("row:") -> {
                val list = shown(top, tap.substringAfter(':').substringBefore(':')) as RecyclerView
                // For "row:rv_list:2" the row is 2, read after the last colon.
                val row = tap.substringAfterLast(':').toInt()
                // Scrolled into place and laid out first, because a RecyclerView has view holders
                // only for attached rows; without this a far row would give null.
                list.scrollToPosition(row)
                shadowOf(Looper.getMainLooper()).idle()
                (list.findViewHolderForAdapterPosition(row) ?: error("no row $tap on ${top.javaClass.simpleName}")).itemView.performClick()
            }
            else -> shown(top, tap.substringBefore(':'), tap.substringAfter(':', "0").toInt()).performClick()
        }
    }

    /** The index-th shown view with that id name, on the shown dialogs first (the newest first), then the top screen. */
    private fun shown(top: Activity, name: String, index: Int = 0): View {
        // Ids are looked up by name at run time, and getIdentifier gives 0 for an unknown name, so
        // a mistyped name fails right here.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        require(id != 0) { "no view id $name" }
        val roots = dialogs().reversed().map { it.window!!.decorView } + top.window.decorView
        // The index counts only within the first root that has enough matches: with two matches in
        // a dialog and one in the activity, index 2 fits neither, so the lookup fails rather than
        // combining them.
        return roots.asSequence().map { found(it, id) }.firstOrNull { it.size > index }?.get(index)
            ?: error("no view $name:$index on ${top.javaClass.simpleName}")
    }

    private fun found(view: View, id: Int): List<View> {
        // isShown also checks every ancestor, so a hidden view and everything under it are
        // skipped.
        if (!view.isShown) return emptyList()
        val here = if (view.id == id) listOf(view) else emptyList()
        if (view !is ViewGroup) return here
        // Depth-first with the parent before its children, so the index follows the order of the
        // view tree.
        return here + (0 until view.childCount).flatMap { found(view.getChildAt(it), id) }
    }

    /** Runs the app until nothing changes for fasts.settle seconds (5): the clock moves on, background work posts back. */
    private fun settle() {
        // Each round advances 100 ms of looper time, so the default of 5 seconds needs 100 quiet
        // rounds in a row; the 3000-round cap ends the run after about 300 s of app time if the
        // app never goes quiet.
        val quietRounds = (System.getProperty("fasts.settle", "5").toDouble() * 20).toInt()
        var quiet = 0
        var rounds = 0
        while (quiet < quietRounds && rounds++ < 3000) {
            // Moving the clock fires delayed posts and timers; the real sleep gives other threads
            // time to finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            val changed = system()
            // Shoots as soon as the screen identity changes, so screens that close again before
            // the app goes quiet are still captured.
            if (screenKey() != lastKey) shoot()
            quiet = if (changed) 0 else quiet + 1
        }
        // A final shot of the settled screen; shoot skips writing it if the pixels match the last
        // image.
        if (stack.isNotEmpty()) shoot()
    }

    /** Starts what the app asked for and closes what it finished; true when anything happened. */
    private fun system(): Boolean {
        var changed = false
        // With no screen left there is nothing to inspect, so the round counts as unchanged.
        val top = shadowOf(stack.lastOrNull()?.controller?.get() ?: return false)
        // Drained first, so each started intent can be matched by identity against those requested
        // for a result; a negative request code means no result was wanted.
        val forResult = generateSequence { top.nextStartedActivityForResult }.filter { it.requestCode >= 0 }.map { it.intent }.toList()
        // The list is drained to the end, so each start is handled exactly once.
        for (started in generateSequence { shadowOf(app).nextStartedActivity }.toList()) {
            launch(started, forResult.any { it === started })
            changed = true
        }
        // Walks a copy from the top down, because the loop removes entries from the stack as it
        // goes.
        for (screen in stack.toList().reversed()) {
            val activity = screen.controller.get()
            if (!activity.isFinishing) continue
            val i = stack.indexOf(screen)
            stack.removeAt(i)
            screen.controller.pause().stop().destroy()
            val parent = stack.getOrNull(i - 1)
            // The parent comes back to the front only if the finished screen was on top, that is,
            // its old index now equals the stack size; a finished screen lower down is simply
            // removed.
            if (parent != null && i == stack.size) {
                parent.controller.restart()
                // The result goes back only to a parent that asked for it, keyed by the original
                // intent, and it is delivered before the parent resumes, as Android does.
                if (screen.forResult) shadowOf(parent.controller.get())
                    .receiveResult(screen.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                parent.controller.resume().topActivityResumed(true)
            }
            changed = true
        }
        // A new toast also counts as a change, so settle waits out the full quiet period after it.
        val count = ShadowToast.shownToastCount()
        if (count != toasts) {
            toasts = count
            println("start: toast ${ShadowToast.getTextOfLatestToast()}")
            changed = true
        }
        return changed
    }

    /** The system's side of startActivity: a running singleTask or CLEAR_TOP target gets the intent, else a new one. */
    private fun launch(intent: Intent, forResult: Boolean) {
        // Explicit intents name their class; implicit ones are resolved, but only to an activity
        // in this app.
        val resolved = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
        if (resolved == null) {
            println("start: nothing here answers $intent")
            return
        }
        val info = app.packageManager.getActivityInfo(intent.component ?: android.content.ComponentName(app, resolved), 0)
        // The newest stack entry of that class, or -1 if none is running.
        val running = stack.indexOfLast { it.controller.get().javaClass.name == resolved }
        if (running >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
                intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
            // Screens above the target are destroyed, as CLEAR_TOP or singleTask would clear them,
            // and none of them returns a result.
            while (stack.size > running + 1) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
            // The running screen gets onNewIntent and resumes, instead of a second copy being
            // created.
            stack[running].controller.newIntent(intent).resume()
            return
        }
        // Otherwise a new screen goes on top, with the intent made explicit for open.
        open(intent.setClassName(app, resolved), forResult)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, forResult: Boolean) {
        // The screen being covered is paused and stopped before the new one is set up.
        stack.lastOrNull()?.controller?.pause()?.stop()
        // Needs an explicit component, and both launch and start always set one.
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, intent)
        stack += Screen(controller, intent, forResult)
        // setup runs the activity through create, start, postCreate, resume and visible.
        controller.setup()
        println("start: ${type.simpleName} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /**
     * The key is built from the objects' string forms, so it tracks which activity and which
     * dialogs are showing, not what they display.
     */
    private fun screenKey() = (stack.lastOrNull()?.controller?.get()?.toString() ?: "") +
        dialogs().joinToString { it.toString() }

    /** Draws the top activity, its showing dialogs over a dim and the latest toast; writes it if it changed. */
    private fun shoot() {
        // Recorded even when nothing gets written below, so settle does not retry the same screen
        // every round.
        lastKey = screenKey()
        val top = stack.lastOrNull()?.controller?.get() ?: return
        val metrics = app.resources.displayMetrics
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The activity window fills the whole display.
        draw(top.window.decorView, canvas, w, h, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0)
        for (dialog in dialogs()) {
            val lp = dialog.window!!.attributes
            // Each dimming dialog darkens everything drawn so far, including earlier dialogs.
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(120, 0, 0, 0))
            draw(dialog.window!!.decorView, canvas, w, h, lp.width, lp.height, lp.gravity)
        }
        val toast = ShadowToast.getLatestToast()
        // Only a toast raised since the current tap began is drawn, about 82% of the way down the
        // screen in a rounded box.
        if (toast != null && ShadowToast.shownToastCount() > toastsBeforeTap) {
            val paint = Paint().apply { textSize = 14 * metrics.density; color = Color.WHITE; isAntiAlias = true }
            val text = ShadowToast.getTextOfLatestToast()
            val tw = paint.measureText(text)
            // The box pads the text by 24 px on each side and runs from 40 px above the baseline
            // to 20 px below it.
            canvas.drawRoundRect((w - tw) / 2 - 24, h * 0.82f - 40, (w + tw) / 2 + 24, h * 0.82f + 20, 20f, 20f,
                Paint().apply { color = Color.argb(200, 40, 40, 40) })
            canvas.drawText(text, (w - tw) / 2, h * 0.82f, paint)
        }
        // A frame that is pixel-identical to the last written one is not saved, and the counter
        // does not advance.
        if (lastShot?.sameAs(bitmap) == true) return
        lastShot = bitmap
        // Files are named by order and activity: the third saved shot of an activity X becomes
        // 03-X.png.
        val file = File(out, "%02d-%s.png".format(++shots, top.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: screen ${file.path}")
    }

    private fun draw(view: View, canvas: Canvas, w: Int, h: Int, lw: Int, lh: Int, gravity: Int) {
        // Turns a layout-param size into a measure spec: MATCH_PARENT takes exactly the screen
        // size, WRAP_CONTENT at most the screen size, and a pixel size exactly itself.
        fun spec(size: Int, max: Int) = when (size) {
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        }
        view.measure(spec(lw, w), spec(lh, h))
        val vw = view.measuredWidth
        val vh = view.measuredHeight
        // Gravity places the measured window and centers it by default: a 300 px wide dialog on
        // the 720 px wide xhdpi screen starts at x 210.
        val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) { Gravity.LEFT -> 0; Gravity.RIGHT -> w - vw; else -> (w - vw) / 2 }
        val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) { Gravity.TOP -> 0; Gravity.BOTTOM -> h - vh; else -> (h - vh) / 2 }
        // Laid out at the origin and moved by the canvas translation, so the view's own
        // coordinates stay zero-based.
        view.layout(0, 0, vw, vh)
        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    /** The phone's gallery (MediaStore images): the files named in fasts.gallery, and what the app adds. */
    class Gallery : ContentProvider() {
        /**
         * Row ids are 1-based positions in this list, so the n-th path gets _ID n.
         */
        val rows = ArrayList<String>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
                // Every query returns all rows, ignoring the uri, projection, selection and sort.
                rows.forEachIndexed { i, path -> addRow(arrayOf<Any>(i + 1, path)) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            // An insert without a DATA path stores nothing and returns null.
            rows += values?.getAsString(MediaStore.Images.Media.DATA) ?: return null
            // The new row's id is its position, which matches the _ID that query reports for it.
            return Uri.withAppendedPath(uri, rows.size.toString())
        }
        override fun getType(uri: Uri) = "image/*"
        /**
         * Delete and update change nothing and report zero rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
