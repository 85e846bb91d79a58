package com.selvolio.telematics

import com.selvolio.telematics.ui.screen.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start: the launcher activity from the manifest, through DispatcherApplication. With no saved
 * credential it reaches the login screen. `-Dstart.print=true` (start.sh) prints the screen and writes its picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherReachesLoginScreen() {
        assertTrue(AppRun.app is DispatcherApplication)
        val screen = AppRun.launch(LoginActivity::class.java)
        if (System.getProperty("start.print") == "true") {
            val png = File("target/screen.png")
            AppRun.screenshot(screen, png)
            println("Screen: ${screen.javaClass.name}")
            AppRun.texts(screen).forEach { println("  $it") }
            println("Screenshot: ${png.absolutePath}")
        }
        assertTrue(screen.findViewById<android.view.View>(R.id.loginButton).isShown)
    }
}
