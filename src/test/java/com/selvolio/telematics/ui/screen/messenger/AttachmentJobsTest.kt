/*
 * Sends attachments from a chat as a camera photo, picked files and a recorded voice note, then
 * checks what the test server stored; it also opens a received file in a viewer. In each send test
 * the test acts the part of the outside activity: it reads the intent the chat started, writes the
 * file that activity would produce, and hands back a result. The companion's helpers carry the
 * shared flow. login resets FileProvider and registers Picasso's provider before a fresh login,
 * and openChat builds on it to reach a driver's conversation. sentMessage and serverMessage poll
 * the server over HTTP through server() and http(). Each send test takes now() first, so only
 * messages the dispatcher created after that instant match.
 */
package com.selvolio.telematics.ui.screen.messenger

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.selvolio.telematics.AppRun
import com.selvolio.telematics.AppRun.waitFor
import com.selvolio.telematics.R
import com.selvolio.telematics.TestServer
import com.selvolio.telematics.ui.screen.main.MainActivity
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import com.selvolio.telematics.ui.screen.record.RecordAudioActivity
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Attachments sent from a chat go through the workers to stubs/server; a received one opens in a viewer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AttachmentJobsTest {

    @Test
    fun sendPhotoTakenWithCamera() {
        val since = now()
        val chat = openChat("Sofia Weber")
        chat.findViewById<View>(R.id.messengerAttach).performClick()
        chat.findViewById<View>(R.id.messengerAttach_Camera).performClick()
        // The camera option starts the image capture intent for a result; from here the test acts
        // as the camera app.
        val camera = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera app writes its picture to the FileProvider uri it was handed
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("${AppRun.app.packageName}.fileprovider", output.authority)
        // Creates the FileProvider registered for that authority, so the content resolver can open
        // the output uri.
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(AppRun.app.packageManager.resolveContentProvider(output.authority!!, PackageManager.GET_META_DATA)!!)
        // Writes an 800 by 600 solid blue JPEG at quality 90 to the uri handed to the camera.
        AppRun.app.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result intent is empty; the photo exists only at the output uri written above.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, Intent())

        // Waits for a dispatcher message in ch-104, created after since, whose payload holds
        // exactly one item.
        val sent = sentMessage("ch-104", since) { it.optJSONArray("payload")?.length() == 1 }
        val payload = sent.getJSONArray("payload").getJSONObject(0)
        assertEquals("image", payload.getString("type"))
        // The server keeps the re-encoded photo (350 px JPEG) and serves it back
        val bytes = URL(payload.getString("url")).readBytes()
        // The first two bytes FF D8 are the JPEG start-of-image marker.
        assertTrue(bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
    }

    @Test
    fun sendFilesPickedInChooser() {
        val since = now()
        val chat = openChat("Sofia Weber")
        chat.findViewById<View>(R.id.messengerAttach).performClick()
        chat.findViewById<View>(R.id.messengerAttach_File).performClick()
        // The file option starts a chooser that wraps an ACTION_GET_CONTENT intent.
        val chooser = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // The user picks two files in the document picker
        val dir = File(Environment.getExternalStorageDirectory(), "Documents").apply { mkdirs() }
        val pdf = File(dir, "report.pdf").apply { writeText("%PDF-1.4 report") }
        val txt = File(dir, "notes.txt").apply { writeText("loading notes") }
        val picked = Intent().apply {
            // Two picked files travel as ClipData: the pdf as the first item and the text file
            // added after it, under an empty label.
            clipData = ClipData.newRawUri("", Uri.fromFile(pdf)).apply { addItem(ClipData.Item(Uri.fromFile(txt))) }
        }
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, picked)

        val sent = sentMessage("ch-104", since) { it.optJSONArray("payload")?.length() == 2 }
        // Each payload url is fetched back, and the contents are compared as a set because the
        // order of the payload is not asserted.
        val bodies = (0 until 2).map { URL(sent.getJSONArray("payload").getJSONObject(it).getString("url")).readText() }
        assertEquals(setOf("%PDF-1.4 report", "loading notes"), bodies.toSet())
    }

    @Test
    fun recordAndSendVoiceMessage() {
        val since = now()
        val chat = openChat("Marek Baran")
        chat.findViewById<View>(R.id.messengerAttach).performClick()
        chat.findViewById<View>(R.id.messengerAttach_Microphone).performClick()
        val started = shadowOf(chat).nextStartedActivityForResult
        // Robolectric only records the started intent, so the test builds the recorder activity
        // from that intent itself.
        val record = Robolectric.buildActivity(RecordAudioActivity::class.java, started.intent).setup().get()
        // The system asks for the microphone; the user allows it
        val asked = shadowOf(record).lastRequestedPermission
        assertTrue(Manifest.permission.RECORD_AUDIO in asked.requestedPermissions)
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Passes the granted result to the recorder as the system would after the user allows.
        record.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The host's recorder writes no sound: the test stands in for it at the recorder's output file
        File(AppRun.app.getExternalFilesDir("temp"), "record.mp3").writeBytes(ByteArray(2048) { (it % 251).toByte() })
        record.findViewById<View>(R.id.recordAudioStop).performClick()
        record.findViewById<View>(R.id.recordAudioSend).performClick()
        // Sending must finish the recorder.
        assertTrue(record.isFinishing)
        // Passes the recorder's result code and intent back to the chat, as the system does when
        // an activity started for a result finishes.
        shadowOf(chat).receiveResult(started.intent, shadowOf(record).resultCode, shadowOf(record).resultIntent)

        val sent = sentMessage("ch-103", since) { it.optJSONArray("payload")?.length() == 1 }
        val url = sent.getJSONArray("payload").getJSONObject(0).getString("url")
        // The stored voice note keeps an .mp3 name and its full 2048 bytes.
        assertTrue(url.endsWith(".mp3"))
        assertEquals(2048, URL(url).readBytes().size)
    }

    @Test
    fun openReceivedAttachment() {
        // A driver sends a file: uploaded to the server, then a message that carries it
        val upload = server("POST", "/notification/api/attachment/upload", "waybill.pdf", "%PDF-1.4 waybill".toByteArray())
        val url = JSONObject(upload).getString("url")
        // nanoTime makes the message text unique on every run.
        TestServer.emit("""{"type":"messaging","data":{"channel":"ch-103","text":"waybill ${System.nanoTime()}","payload":[{"type":"file","url":"$url"}]}}""")
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs() // as on a device
        val chat = openChat("Marek Baran")
        // The file entry shows its extension as "pdf"; the click goes to the text's parent.
        val file = waitFor { find(chat.window.decorView) { it is TextView && it.text == "pdf" && it.isShown } }
        (file.parent as View).performClick()

        val viewer = waitFor { shadowOf(AppRun.app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("content", viewer.data!!.scheme)
        assertEquals("${AppRun.app.packageName}.fileprovider", viewer.data!!.authority)
        // The viewer must get read permission on the content uri.
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The app saves the file under Download, named after the last path segment of the url.
        val downloaded = File(Environment.getExternalStorageDirectory(), "Download/" + url.substringAfterLast("/"))
        assertEquals("%PDF-1.4 waybill", downloaded.readText())
    }

    companion object {
        /**
         * Logs in against stubs/server on a device that is online. A new process: FileProvider's static roots are dropped;
         * Picasso's provider is created as Android creates the manifest's providers.
         */
        fun login(): MainActivity {
            // FileProvider's static field sCache is swapped for an empty HashMap by reflection;
            // this throws if the class on the classpath has no such field.
            FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
            // Picasso's provider uses the package name followed by .com.squareup.picasso as its
            // authority.
            Robolectric.setupContentProvider(PicassoProvider::class.java, "${AppRun.app.packageName}.com.squareup.picasso")
            AppRun.newProcessLifecycle()
            return AppRun.login()
        }

        /** Logs in, opens the messenger tab and taps the driver's row, as a dispatcher would. */
        fun openChat(driver: String): MessengerMessageActivity {
            val main = login()
            // Child 2 of the bottom navigation is the messenger tab.
            main.findViewById<ViewGroup>(R.id.bottonMavNew).getChildAt(2).performClick()
            // Waits for a visible TextView with the driver's name, then climbs to the
            // RecyclerView's direct child, which is the clickable row.
            var row: View = waitFor { find(main.window.decorView) { it is TextView && it.text == driver && it.isShown } }
            while (row.parent !is RecyclerView) row = row.parent as View
            row.performClick()
            // The next started activity must be the chat; any other kind yields null and keeps the
            // wait going.
            val chat = waitFor { AppRun.next() as? MessengerMessageActivity }
            // Waits until the chat's channel-ready value is non-null.
            waitFor { chat.viewModel.observeChannelReady().value }
            return chat
        }

        /**
         * Pre-order depth-first search: the view itself first, then each child in order, returning
         * the first match or null.
         */
        fun find(view: View, match: (View) -> Boolean): View? {
            if (match(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
            return null
        }

        /**
         * ISO-8601 text from Instant; sentMessage compares it to a message's created value as
         * strings.
         */
        fun now(): String = java.time.Instant.now().toString()

        /** The first message stored on the server in [channel] (newest first) that [match]es. */
        fun serverMessage(channel: String, match: (JSONObject) -> Boolean): JSONObject = waitFor {
            // Each run of the block fetches the channel's messages again and parses them.
            val list = JSONObject(server("GET", "/notification/api/messaging/messages/$channel?count=-30")).getJSONArray("messages")
            (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull(match)
        }

        /** The dispatcher's message stored on the server in [channel] after [since] that [match]es. */
        fun sentMessage(channel: String, since: String, match: (JSONObject) -> Boolean) =
            serverMessage(channel) { it.getString("sender") == DISPATCHER && it.getString("created") > since && match(it) }

        /**
         * The dispatcher's sender id as the server stores it; ChatJobsTest holds the same value.
         */
        const val DISPATCHER = "7d3f0001-5c2e-4a61-9b0e-000000000001"

        /** A request to stubs/server as the dispatcher; with [fileName], a multipart upload of [bytes]. */
        fun server(method: String, path: String, fileName: String? = null, bytes: ByteArray? = null): String {
            // A fresh access token is fetched with a password grant on every call, so each request
            // carries its own bearer token.
            val form = "grant_type=password&client_id=telematics-web&username=dispatcher&password=dispatch1"
            val token = JSONObject(http("POST", "/auth/realms/selvolio/protocol/openid-connect/token", null,
                "application/x-www-form-urlencoded", form.toByteArray())).getString("access_token")
            // A multipart body with boundary b and a single file part, always typed
            // application/pdf; with no bytes the body is null.
            val body = bytes?.let {
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$fileName\"\r\nContent-Type: application/pdf\r\n\r\n".toByteArray() +
                    it + "\r\n--b--\r\n".toByteArray()
            }
            return http(method, path, token, "multipart/form-data; boundary=b", body)
        }

        private fun http(method: String, path: String, token: String?, type: String, body: ByteArray?): String {
            // Goes to the test server on the loopback address at TestServer.PORT.
            val c = URL("http://127.0.0.1:${TestServer.PORT}$path").openConnection() as HttpURLConnection
            c.requestMethod = method
            token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
            // A body and its content type are sent only when there is a body, so a GET sends
            // neither.
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", type)
                c.outputStream.use { it.write(body) }
            }
            // Reads the whole response as text; on an error status HttpURLConnection's inputStream
            // throws an IOException, which fails the calling test.
            return c.inputStream.bufferedReader().readText()
        }
    }
}
