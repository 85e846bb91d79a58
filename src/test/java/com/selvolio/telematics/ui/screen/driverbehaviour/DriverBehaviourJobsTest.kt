/*
 * Drives the driver-behaviour screen under Robolectric after the dispatcher logs in. The
 * leaderboard helper clicks the fourth bottom-navigation cell and hands back the list once it has
 * rows, and rows turns each attached row into a "rank name" string for comparing against expected
 * orders. One test flips the vehicle-type toggle and waits for the board to reorder. The other
 * opens the top row's detail screen and checks the distance value and its drop against the
 * previous period.
 */
package com.selvolio.telematics.ui.screen.driverbehaviour

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.R
import com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck.DriverBehaviourDetailTruckActivity
import com.selvolio.telematics.ui.screen.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The leaderboard for trucks and light vehicles, and one driver's detail against the previous period. */
@RunWith(RobolectricTestRunner::class)
class DriverBehaviourJobsTest {

    /** Opens the driver-behaviour tab (the fourth cell with every module) and waits for ranked rows. */
    private fun leaderboard(main: MainActivity): RecyclerView {
        (main.findViewById<MeowBottomNavigation>(R.id.bottonMavNew).getChildAt(3)).performClick()
        val list = main.findViewById<RecyclerView>(R.id.leaderboardRecyclerview)
        // takeIf gives null while the list has no children, so the wait only ends once at least
        // one ranked row has been laid out.
        AppRun.waitFor { list.takeIf { it.childCount > 0 } }
        return list
    }

    /**
     * Only rows attached as children are read, so a board longer than the laid-out area would come
     * back cut short.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        (list.getChildAt(i) as ViewGroup).let {
            // Rank text, a space, then the driver text, which is the form the expected lists are
            // written in.
            it.findViewById<TextView>(R.id.leaderboardRank).text.toString() + " " + it.findViewById<TextView>(R.id.leaderboardDriver).text
        }
    }

    @Test
    fun leaderboardForTrucksAndLightVehicles() {
        val main = AppRun.login()
        val list = leaderboard(main)
        assertEquals(main.getString(R.string.driverbehaviour), main.title)
        // The current period, best score first
        assertEquals(listOf("1 Lukas Steiner", "2 Marek Baran", "3 Jan Dvorak"), rows(list))

        main.findViewById<View>(R.id.leaderboardTypeLight).performClick()
        // The toggle reloads the board asynchronously, so the wait is for the light-vehicle leader
        // at rank 1; comparing at once could still see the truck rows.
        AppRun.waitFor { rows(list).takeIf { "1 Sofia Weber" in it } }
        assertEquals(listOf("1 Sofia Weber", "2 Jan Dvorak", "3 Lukas Steiner"), rows(list))
        assertTrue(main.findViewById<View>(R.id.leaderboardTypeLight).isSelected)
    }

    @Test
    fun oneDriversDetailAgainstThePreviousPeriod() {
        val main = AppRun.login()
        // Child 0 is the rank-1 row, so the detail opened is that of the best truck driver.
        leaderboard(main).getChildAt(0).performClick()
        // The safe cast yields null until the next started activity is the truck detail screen.
        val detail = AppRun.waitFor { AppRun.next() as? DriverBehaviourDetailTruckActivity }
        // Values are read only once the content layout is VISIBLE, since before that its fields
        // may still be unfilled.
        AppRun.waitFor { detail.findViewById<View>(R.id.driverBehaviourLayout).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Lukas Steiner", detail.supportActionBar?.title)
        // 1857 km now against 3347 km in the previous period
        val distance = detail.findViewById<View>(R.id.driverBehaviourDriveDistance)
        assertEquals("1857.0 km", distance.findViewById<TextView>(R.id.driverBehaviourPRValue).text.toString())
        val down = distance.findViewById<TextView>(R.id.driverBehaviourPRProgressDecrease)
        assertEquals(View.VISIBLE, down.visibility)
        // The drop is relative to the previous period: (3347 − 1857) / 3347 = 1490 / 3347 ≈
        // 0.4452, shown with one decimal as 44.5%.
        assertEquals("44.5%", down.text.toString())
    }
}
