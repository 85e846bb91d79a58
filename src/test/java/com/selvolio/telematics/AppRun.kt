package com.selvolio.telematics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import android.widget.EditText
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.selvolio.telematics.ui.screen.login.LoginActivity
import com.selvolio.telematics.ui.screen.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the app as Android would: from the launcher, following each activity it starts. */
object AppRun {
    init {
        FakeAndroidKeyStore.install()
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** What the system does before the first screen: providers created, storage permissions granted by the user. */
    fun prepare() {
        TestServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A new process: androidx.startup and WorkManager keep their instances in statics, which outlive a test
        listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDelegatedInstance",
            WorkManagerImpl::class.java to "sDefaultInstance", Trackers::class.java to "sInstance").forEach { (type, name) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        online()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /** Logs in on the login screen as a dispatcher would, and returns the main screen it reaches. */
    fun login(userName: String = "dispatcher", password: String = "dispatch1"): MainActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.loginUserName).setText(userName)
        login.findViewById<EditText>(R.id.loginPassword).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        return waitFor(30_000) { next() as? MainActivity }
    }

    /** Opens demo mode from the login screen. */
    fun demo(): MainActivity {
        launch(LoginActivity::class.java).findViewById<View>(R.id.demoButton).performClick()
        return waitFor(30_000) { next() as? MainActivity }
    }

    /** Starts the launcher activity and follows the activities it starts until the screen is [T]. */
    fun <T : Activity> launch(screen: Class<T>, timeoutMs: Long = 30_000): T {
        prepare()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current: Activity = start(launcher)
        waitFor(timeoutMs) {
            next()?.let { current = it }
            if (screen.isInstance(current)) current else null
        }
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    /** Creates, starts and resumes the activity the intent names. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity the app started last, created and resumed, or null. */
    fun next(): Activity? = shadowOf(app).nextStartedActivity?.let { start(it) }

    /** Runs the main looper, its clock moving on as a person waits (posted delays pass), until [condition] gives a value;
     *  background work runs on its own threads. */
    fun <T> waitFor(timeoutMs: Long = 30_000, condition: () -> T?): T {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            condition()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(25)
        }
    }

    /** The texts a person sees on the activity's screen, title first. */
    fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        (activity as? AppCompatActivity)?.supportActionBar?.title?.let { texts += it.toString() }
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) (view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString())?.let { texts += it }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Draws the activity's window into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A device on a working network: Android has validated its internet access (WorkManager's CONNECTED constraint asks for it). */
    fun online() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return   // no network at all
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * A new process's ProcessLifecycleOwner: the static one keeps the last test's counters and observers, so the
     * next app would never hear ON_START (no foreground, no socket). Call before launch/login.
     */
    fun newProcessLifecycle() {
        val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
        val type = owner.javaClass
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true,
            "mRegistry" to androidx.lifecycle.LifecycleRegistry(owner)).forEach { (name, value) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        owner.lifecycle.addObserver(app as androidx.lifecycle.LifecycleObserver)
    }

    /** The texts of [view] and the visible views inside it. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).map { view.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.flatMap { texts(it) }
        else -> emptyList()
    }

    /** The first row of [list] with a text that contains [text], scrolled into view, or null. */
    fun row(list: androidx.recyclerview.widget.RecyclerView, text: String): View? =
        (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { p ->
            list.scrollToPosition(p)
            // The list may shrink meanwhile: a position past its end has no row
            (waitFor { list.findViewHolderForAdapterPosition(p)?.itemView ?: Unit.takeIf { p >= (list.adapter?.itemCount ?: 0) } } as? View)
                ?.takeIf { row -> texts(row).any { text in it } }
        }
}
