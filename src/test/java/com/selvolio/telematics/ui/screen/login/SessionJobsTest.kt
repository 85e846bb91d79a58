/*
 * Runs the login and session life cycle end to end under Robolectric, reaching the app's Koin
 * graph through KoinComponent.get. Each test first sets up the state: a stored credential, the
 * network state, or a restarted process. It then launches the login or main screen and checks
 * AuthBase, AuthPreference, the push preference and repository LiveData through until. The token
 * tests write expired Jwt values into Auth's private fields by reflection and then make
 * WorkManager run the queued refresh work at once. That needs a fixed order: log in so the work
 * exists, expire the tokens, then run it.
 */
package com.selvolio.telematics.ui.screen.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.core.auth.credential.DispatcherCredential
import com.selvolio.telematics.core.auth.preference.AuthPreference
import com.selvolio.telematics.core.auth.repo.Auth
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.auth.token.Jwt
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.ui.screen.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Base64

/** The session jobs from the program's start, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest : KoinComponent {

    private fun texts(activity: Activity) = AppRun.texts(activity)

    /**
     * Reads the push SDK's own preference file; a file that was never written counts as disabled
     * because of the false default.
     */
    private fun pushyEnabled() =
        AppRun.app.getSharedPreferences("pushy_sdk", Context.MODE_PRIVATE).getBoolean("notifications_enabled", false)

    /** The device is online; WorkManager's constraint trackers (kept in a static) are those of this process. */
    private fun online() {
        // Emptying the static singleton by reflection means the next lookup has to create the
        // trackers again, so they belong to this test's application rather than to one from an
        // earlier test in the same JVM.
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        AppRun.online()
    }

    /** Waits until what [live] holds passes [test]. */
    private fun <T> until(live: LiveData<T>, test: (T) -> Boolean) {
        var v: T? = null
        // The lambda keeps only the latest value delivered, and the wait below only ends once that
        // value passes test.
        live.observeForever { v = it }
        AppRun.waitFor { v?.takeIf(test) }
    }

    /** A previous run of the app logged in and kept the credential (as logging in with user name and password does). */
    private fun savedCredential() = runBlocking {
        // A separate Auth, built here and not taken from the graph, performs the login, so only
        // what it leaves in storage carries over to the screen launched next.
        Auth(get(), get(), get(), get(), null).login(DispatcherCredential("dispatcher", "dispatch1", localLogin = true))
    }

    /** The system ends the app's process and starts it again: the object graph is built anew from storage. */
    private fun newProcess() = AppRun.app.onCreate()

    @Test
    fun savedCredentialLogsInAtStart() {
        savedCredential()
        val main = AppRun.launch(MainActivity::class.java)
        assertTrue(get<AuthBase>().isLogin)
        assertEquals("dispatcher", get<AuthBase>().userName)
        assertTrue(main.findViewById<View>(R.id.bottonMavNew).isShown)
    }

    @Test
    fun savedCredentialWithoutConnectionOpensLoginWithMessage() {
        savedCredential()
        val cm = AppRun.app.getSystemService(ConnectivityManager::class.java)
        // Null capabilities for the active network make it count as unusable, which gives the
        // offline case for the stored-credential start.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        val login = AppRun.launch(LoginActivity::class.java)
        // The whole text content of the login screen is searched for the no-connection message;
        // the wait's result is non-empty only once that message is there.
        assertTrue(AppRun.waitFor { texts(login).takeIf { it.contains(login.getString(R.string.no_internet_connection)) } }.isNotEmpty())
        assertFalse(get<AuthBase>().isLogin)
    }

    @Test
    fun loginWithUserNameAndPassword() {
        online()
        val login = AppRun.launch(LoginActivity::class.java)
        val user = login.findViewById<EditText>(R.id.loginUserName)
        val password = login.findViewById<EditText>(R.id.loginPassword)
        val button = login.findViewById<View>(R.id.loginButton)

        user.setText("dispatcher")
        button.performClick()
        // With the user name filled and the password still empty, the screen must show its
        // fill-form message.
        AppRun.waitFor { texts(login).takeIf { it.contains(login.getString(R.string.login_fill_form)) } }

        password.setText("wrong")
        button.performClick()
        // A wrong password must bring the server's rejection text onto the screen word for word,
        // and leave the session logged out.
        AppRun.waitFor { texts(login).takeIf { it.contains("Invalid user credentials") } }
        assertFalse(get<AuthBase>().isLogin)

        password.setText("dispatch1")
        button.performClick()
        // The real login against the test server is given a longer limit than the plain UI waits.
        AppRun.waitFor(30_000) { AppRun.next() as? MainActivity }
        assertTrue(get<AuthBase>().isLogin)
        // what AppUserStateManager.setUserLogin starts: push, the users and the channels
        assertTrue(pushyEnabled())
        // The driver and channel lists must both fill from the server after a successful login.
        until(get<UserRepoBase>().getDrivers()) { it.isNotEmpty() }
        until(get<MessengerRepoBase>().observeChannels()) { it.isNotEmpty() }
    }

    @Test
    fun demoLogin() {
        AppRun.newProcessLifecycle()
        val main = AppRun.demo()
        assertTrue(get<AuthBase>().isDemo)
        // Advances the paused main looper by two seconds, so messages posted with a delay up to
        // then run before the button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.demoNavigateButton).visibility)
        until(get<VehicleRepoBase>().observe()) { it.isNotEmpty() }
    }

    @Test
    fun changeLanguageFromLoginMenu() {
        // The callback is registered only after the login screen is created, so any entry is an
        // activity created later by the language change.
        val created = mutableListOf<Activity>()
        val login = AppRun.launch(LoginActivity::class.java)
        AppRun.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { created += a }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        // Depth-first search for the first TextView whose text equals the string exactly; "en" is
        // the label of the current language in the menu.
        fun find(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
            else -> null
        }
        find(login.window.decorView, "en")!!.performClick()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = AppRun.waitFor { findList(dialog.window!!.decorView) }
        // Without a measure and layout pass the RecyclerView has no children; the large 1000 ×
        // 5000 box lets it bind enough rows for "German" to be among them.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        assertEquals(25, list.adapter!!.itemCount)
        // The click goes to the text's parent, the row, rather than to the text itself.
        find(list, "German")!!.let { (it.parent as View).performClick() }
        dialog.findViewById<View>(R.id.buttonConfirm).performClick()
        // Confirming triggers the creation of an activity; the wait ends as soon as the first one
        // appears in the list.
        AppRun.waitFor { created.lastOrNull() }

        // The chosen language is stored under "lang_short" in the "language" preferences.
        assertEquals("de", AppRun.app.getSharedPreferences("language", Context.MODE_PRIVATE).getString("lang_short", null))
        val again = created.last()
        // The activity shown afterwards must be a new instance whose resources carry the German
        // locale.
        assertNotEquals(login, again)
        assertEquals("de", again.resources.configuration.locales[0].language)
    }

    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun logoutFromStatsTab() {
        online()
        val main = AppRun.login()
        // Drivers are loaded first, so the empty lists checked after sign-out show data being
        // cleared, not data that never arrived.
        until(get<UserRepoBase>().getDrivers()) { it.isNotEmpty() }
        val tabs = main.findViewById<ViewGroup>(R.id.bottonMavNew)
        tabs.getChildAt(tabs.childCount - 1).performClick()
        // Runs pending main-looper work, so the stats page holding the sign-out view is built
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.settingSignOut).performClick()

        AppRun.waitFor(20_000) { AppRun.next() as? LoginActivity }
        val auth = get<AuthBase>()
        assertFalse(auth.isLogin)
        // Signing out must also drop the credential from memory and from AuthPreference, and turn
        // push off.
        assertFalse(auth.hasCredential())
        assertNull(get<AuthPreference>().load<String>("credential"))
        assertFalse(pushyEnabled())
        until(get<UserRepoBase>().getDrivers()) { it.isEmpty() }
        until(get<VehicleRepoBase>().observe()) { it.isEmpty() }
    }

    @Test
    fun noSessionOnMainScreenSendsToLogin() {
        AppRun.login()
        // Calling onCreate again rebuilds the object graph, so the AuthBase that get returns
        // afterwards is the new one, without the old in-memory session.
        newProcess()
        // Android brings the main screen back in the new process; the session held in memory is gone
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Without a session, the main screen must send the user on to login by itself.
        AppRun.waitFor(20_000) { AppRun.next() as? LoginActivity }
        assertFalse(get<AuthBase>().isLogin)
    }

    @Test
    fun tokenRefreshWorker() {
        AppRun.login()
        val auth = get<AuthBase>()
        // The access token has expired (Auth keeps its tokens in memory only)
        val first = expire(auth, "accessToken", "Bearer")
        runRefreshWorker()
        AppRun.waitFor { auth.token?.takeIf { it != first } }
        assertTrue(auth.isLogin)
        // The refreshed token must also be saved under "access_token" and must match the one held
        // in memory.
        assertEquals(auth.token, AppRun.waitFor { get<AuthPreference>().load<String>("access_token")?.takeIf { it == auth.token } })
    }

    @Test
    fun rejectedRefreshLogsInAgainWithSavedCredential() {
        AppRun.login()
        val auth = get<AuthBase>()
        // A day later both of the device's tokens have expired; the SSO rejects the refresh token
        val first = expire(auth, "accessToken", "Bearer")
        // With the refresh token expired as well, a new access token can only come from the saved
        // credential.
        expire(auth, "refreshToken", "Refresh")
        runRefreshWorker()
        AppRun.waitFor { auth.token?.takeIf { it != first } }
        assertTrue(auth.isLogin)
        assertEquals(auth.token, AppRun.waitFor { get<AuthPreference>().load<String>("access_token")?.takeIf { it == auth.token } })
    }

    /** Puts an expired token of type [typ] into Auth's [field]; returns it. */
    private fun expire(auth: AuthBase, field: String, typ: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // exp is in epoch seconds and set 60 seconds in the past, e.g. at 120 000 ms it is 120 −
        // 60 = 60.
        val expired = listOf("""{"alg":"HS256"}""", """{"typ":"$typ","exp":${System.currentTimeMillis() / 1000 - 60}}""")
            .joinToString(".", postfix = ".x") { b64.encodeToString(it.toByteArray()) }
        // The private field is written directly, because Auth keeps its tokens in memory only.
        Auth::class.java.getDeclaredField(field).apply { isAccessible = true }.set(auth, Jwt(expired))
        return expired
    }

    /** The scheduler's time for the enqueued refresh work has come: WorkManager starts it. */
    private fun runRefreshWorker() {
        // The cast gives access to startWork, which the public WorkManager type lacks.
        val wm = get<WorkManager?>() as WorkManagerImpl   // the app's own, as its workers were enqueued there
        // single throws unless exactly one run of the unique work is ENQUEUED, so a missing or
        // doubled schedule fails here.
        val info = wm.getWorkInfosForUniqueWork("keycloak-refresh-token").get().single { it.state == WorkInfo.State.ENQUEUED }
        // Starting it by id runs the worker at once instead of waiting for the scheduler.
        wm.startWork(info.id.toString())
    }
}
