// Stand-in for the smart lockers' WebSocket server (a vendor's device server that can't be had):
// a WebSocket server on 127.0.0.1 (the JDK's sockets, RFC 6455 text frames) speaking the lockers'
// text protocol as app/socket's SocketManager uses it. A client connects at <path>/<clientId> with
// the X-Auth-Token the backend issued for that client; "cloud:time" is answered with the server's
// clock ("cloud:<millis>"); "<machine>:connectnew" attaches the machine; an open-locker command
// "<machine>:lockCode:<door>:openlocker:<time>:<bin>:<token>" opens the door when machine, door, bin
// and token are the ones issued, answering "DOOR_OPENED"; anything else is answered "ERROR".
package backend

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class LockerServer private constructor(private val server: ServerSocket) {

    /** What the backend issued for one opening: who may connect, to which machine, door and bin. */
    class Grant(val clientId: String, val authToken: String, val machineId: String, val doorName: String, val binLocation: String)

    private val grants = CopyOnWriteArrayList<Grant>()

    /** The doors opened, as (machine, door, bin), in the order they opened. */
    val openedDoors = CopyOnWriteArrayList<Triple<String, String, String>>()

    /** The base address the app's lockers setting takes (`delivery.locker.url`). */
    val url: String get() = "ws://127.0.0.1:${server.localPort}/kwiksocket/new/"

    fun grant(grant: Grant) {
        grants.add(grant)
    }

    private fun serve() {
        thread(isDaemon = true, name = "locker-server") {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true, name = "locker-client") { runCatching { talk(socket) }; socket.close() }
            }
        }
    }

    private fun talk(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        val headers = readHeaders(input) ?: return
        val clientId = headers.path.substringAfterLast('/')
        val grant = grants.lastOrNull { it.clientId == clientId && it.authToken == headers.fields["x-auth-token"] }
        if (grant == null || headers.fields["sec-websocket-key"] == null) {
            output.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((headers.fields["sec-websocket-key"] + WEBSOCKET_GUID).toByteArray()))
        output.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
            "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
        output.flush()
        while (true) {
            val (opcode, payload) = readFrame(input) ?: return
            when (opcode) {
                OP_CLOSE -> { writeFrame(output, OP_CLOSE, payload); return }
                OP_PING -> writeFrame(output, OP_PONG, payload)
                OP_TEXT -> answer(grant, String(payload))?.let { writeFrame(output, OP_TEXT, it.toByteArray()) }
            }
        }
    }

    private fun answer(grant: Grant, message: String): String? {
        val parts = message.split(':')
        return when {
            message == "cloud:time" -> "cloud:${System.currentTimeMillis()}"
            message == "${grant.machineId}:connectnew" || message == "${grant.machineId}:disconnect" -> null
            parts.size == 7 && parts[1] == "lockCode" && parts[3] == "openlocker" -> {
                val (machine, door, bin, token) = listOf(parts[0], parts[2], parts[5], parts[6])
                if (machine == grant.machineId && door == grant.doorName && bin == grant.binLocation && token == grant.authToken) {
                    openedDoors.add(Triple(machine, door, bin))
                    "DOOR_OPENED"
                } else "ERROR"
            }
            else -> "ERROR"
        }
    }

    private class Headers(val path: String, val fields: Map<String, String>)

    private fun readHeaders(input: DataInputStream): Headers? {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return null
            if (c == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                if (text.isEmpty()) break
                lines.add(text)
                line.clear()
            } else line.append(c.toChar())
        }
        val path = lines.firstOrNull()?.split(' ')?.getOrNull(1) ?: return null
        return Headers(path, lines.drop(1).associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() })
    }

    /** One frame (a client's frames are masked); null when the client is gone. */
    private fun readFrame(input: DataInputStream): Pair<Int, ByteArray>? = runCatching {
        val first = input.readUnsignedByte()
        val second = input.readUnsignedByte()
        var length = (second and 0x7f).toLong()
        if (length == 126L) length = input.readUnsignedShort().toLong() else if (length == 127L) length = input.readLong()
        val mask = if (second and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
        val payload = ByteArray(length.toInt()).also { input.readFully(it) }
        mask?.let { payload.indices.forEach { i -> payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte() } }
        (first and 0x0f) to payload
    }.getOrNull()

    private fun writeFrame(output: OutputStream, opcode: Int, payload: ByteArray) = synchronized(output) {
        output.write(0x80 or opcode)
        when {
            payload.size < 126 -> output.write(payload.size)
            else -> { output.write(126); output.write(payload.size shr 8); output.write(payload.size and 0xff) }
        }
        output.write(payload)
        output.flush()
    }

    companion object {
        private const val WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
        private const val OP_TEXT = 1
        private const val OP_CLOSE = 8
        private const val OP_PING = 9
        private const val OP_PONG = 10

        fun start(): LockerServer = LockerServer(ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))).also { it.serve() }
    }
}
