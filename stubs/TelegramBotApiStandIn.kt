/*
 * Stand-in for the Telegram Bot API server, which can't be reached here. It serves on 127.0.0.1
 * only the methods the bot calls (deleteWebhook, getUpdates, sendMessage), queues the users'
 * messages as updates and records what the bot sends. Not the real server.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class TelegramBotApiStandIn(port: Int = 0) {
    private val updates = mutableListOf<JsonObject>()
    private val lock = Object()
    private var messageId = 0

    /** Messages the bot sent, as chat id and text, in order. */
    val sent = LinkedBlockingQueue<Pair<Long, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val params = if (body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(body).jsonObject
            val result = when (exchange.requestURI.path.substringAfterLast('/')) {
                "deleteWebhook" -> JsonPrimitive(true)
                "getUpdates" -> getUpdates(params)
                "sendMessage" -> sendMessage(params)
                else -> null
            }
            val answer = buildJsonObject { put("ok", result != null); result?.let { put("result", it) } }
            val bytes = answer.toString().encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (result == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val url get() = "http://127.0.0.1:${server.address.port}"

    /** Queues a user's message in a private chat as the next update. */
    fun userSays(chatId: Long, text: String) = synchronized(lock) {
        val user = buildJsonObject { put("id", chatId); put("is_bot", false); put("first_name", "User $chatId") }
        val message = message(chatId, user, text) {
            if (text.startsWith("/")) {
                putJsonArray("entities") {
                    addJsonObject { put("type", "bot_command"); put("offset", 0); put("length", text.substringBefore(' ').length) }
                }
            }
        }
        updates.add(buildJsonObject { put("update_id", updates.size + 1); put("message", message) })
        lock.notifyAll()
    }

    fun stop() = server.stop(0)

    private fun getUpdates(params: JsonObject): JsonArray = synchronized(lock) {
        val offset = params["offset"]?.jsonPrimitive?.long ?: 0
        val deadline = System.currentTimeMillis() + 1000 * (params["timeout"]?.jsonPrimitive?.long ?: 0)
        fun pending() = updates.filter { it["update_id"]!!.jsonPrimitive.long >= offset }
        while (pending().isEmpty() && System.currentTimeMillis() < deadline) {
            lock.wait(deadline - System.currentTimeMillis())
        }
        JsonArray(pending())
    }

    private fun sendMessage(params: JsonObject): JsonObject {
        val chatId = params["chat_id"]!!.jsonPrimitive.content.toLong()
        val text = params["text"]!!.jsonPrimitive.content
        val bot = buildJsonObject { put("id", 1); put("is_bot", true); put("first_name", "Bot") }
        val message = synchronized(lock) { message(chatId, bot, text) {} }
        sent.put(chatId to text)
        return message
    }

    private fun message(chatId: Long, from: JsonObject, text: String, more: JsonObjectBuilder.() -> Unit) =
        buildJsonObject {
            put("message_id", ++messageId)
            put("date", System.currentTimeMillis() / 1000)
            putJsonObject("chat") { put("id", chatId); put("type", "private"); put("first_name", "User $chatId") }
            put("from", from)
            put("text", text)
            more()
        }
}

/** Serves on the port in args[0]; reads "<chat id> <text>" lines as users' messages and prints what the bot sends. */
fun main(args: Array<String>) {
    val standIn = TelegramBotApiStandIn(args[0].toInt())
    thread(isDaemon = true) {
        while (true) standIn.sent.take().let { (chatId, text) -> println("$chatId $text") }
    }
    generateSequence(::readLine).forEach { line ->
        standIn.userSays(line.substringBefore(' ').toLong(), line.substringAfter(' '))
    }
}
