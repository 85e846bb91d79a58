package com.selvolio.telematics

import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/** Starts stubs/server (the backend's stand-in) once for the test JVM, on the port the app's settings name. */
object TestServer {
    const val PORT = 8787
    private var process: Process? = null

    @Synchronized
    fun start() {
        if (isUp()) return
        val dir = File("stubs/server")
        process = ProcessBuilder("node", "server.js").directory(dir).redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "telematics-stub-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.run { destroy(); waitFor() } })
        val deadline = System.currentTimeMillis() + 20_000
        while (!isUp()) {
            check(System.currentTimeMillis() < deadline) { "stubs/server did not start" }
            Thread.sleep(100)
        }
    }

    /** Makes the server change its data and send the event, as the real backend would on a change. */
    fun emit(json: String) {
        start()
        val connection = URL("http://127.0.0.1:$PORT/test/emit").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        check(connection.responseCode == 200) { "emit failed: ${connection.responseCode}" }
    }

    private fun isUp() = try { Socket("127.0.0.1", PORT).close(); true } catch (e: Exception) { false }
}
