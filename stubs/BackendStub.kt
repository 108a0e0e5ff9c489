/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server (the JDK's
 * HttpServer and Gson) serving exactly the endpoints of ApiService, on in-memory state seeded from
 * stubs/backend-data.json. Emailed verification codes are written to its log. Tests start it
 * in-process on a free port; `main` starts it alone (see README).
 */
package com.zenlatix.bp20tok.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import kotlin.random.Random

class BackendStub(port: Int = 0, dataFile: File = File("stubs/backend-data.json")) {
    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
    /** The account as it stands now. */
    val account: JsonObject = data.getAsJsonObject("account")
    private val tokens = mutableSetOf<String>()
    private val emailCodes = mutableMapOf<String, String>()
    private val withdrawals = JsonArray()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Every mail sent, as written to the log. */
    val mails = mutableListOf<String>()
    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val (status, reply) = synchronized(this) {
            route(exchange.requestMethod, exchange.requestURI.path.trim('/'), query, body, token)
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: Map<String, String>, body: JsonObject, token: String?): Pair<Int, Any> {
        if (!path.startsWith("tiktok/") && path != "auth/login" && token !in tokens) {
            return fail(401, "Please sign in again")
        }
        return when ("$method $path") {
            "POST auth/login" -> login(body)
            "POST auth/logout" -> { tokens.remove(token); done("Signed out") }
            "POST auth/verify-otp" ->
                if (emailCodes[body.str("email").trim()] == body.str("otp_code")) done("Code verified")
                else fail(400, "Invalid verification code")
            "PUT user/username" -> changeUsername(body.str("username").trim(), body.get("current_password")?.asString)
            "PUT user/password" -> changePassword(body.str("current_password"), body.str("new_password"))
            "POST user/email/otp" -> sendCode(body.str("email").trim())
            "PUT user/email" -> changeEmail(body.str("target_email").trim(), body.str("otp_code"))
            "PUT user/settings" -> {
                account.addProperty("notifications_enabled", body.get("notifications_enabled").asBoolean)
                done("Settings saved")
            }
            "POST tiktok/profile" -> profile(body.str("username").removePrefix("@"))
            "GET tiktok/hashtags" -> hashtags(query["country"].orEmpty(), query["industry"].orEmpty(), query["page"]?.toIntOrNull() ?: 1)
            "GET user/orders" -> ok("orders" to data.get("orders"))
            "GET payment-methods" -> ok("methods" to data.get("payment_methods"))
            "POST withdrawals" -> withdraw(body.get("payment_method_id").asInt, body.get("amount_usd").asDouble, body.get("details"))
            "GET withdrawals" -> ok("withdrawals" to withdrawals)
            else -> if (method == "GET" && path.startsWith("tasks/completed/")) {
                val uniqueId = path.removePrefix("tasks/completed/").removePrefix("@")
                ok("completions" to data.getAsJsonArray("tasks").filter { it.asJsonObject.str("unique_id") == uniqueId })
            } else fail(404, "Not found")
        }
    }

    private fun login(body: JsonObject): Pair<Int, Any> {
        if (body.str("username") != account.str("username") || body.str("password") != account.str("password")) {
            return fail(401, "Wrong username or password")
        }
        val token = UUID.randomUUID().toString()
        tokens += token
        return ok(
            "message" to "Welcome back", "token" to token, "notifications_enabled" to account.get("notifications_enabled"),
            "user" to mapOf(
                "tiktok_username" to account.str("username"),
                "email" to account.str("email"),
                "email_change_count" to account.get("email_change_count")
            )
        )
    }

    /** A current password, when the app sends one, must match. */
    private fun changeUsername(username: String, current: String?): Pair<Int, Any> = when {
        current != null && current != account.str("password") -> fail(400, "Current password is incorrect")
        username.isEmpty() -> fail(400, "Enter a username")
        username != account.str("username") && profiles().any { it.str("uniqueId").equals(username, true) } ->
            fail(409, "That username is taken")
        else -> { account.addProperty("username", username); done("Username changed to $username") }
    }

    private fun changePassword(current: String, new: String): Pair<Int, Any> = when {
        current != account.str("password") -> fail(400, "Current password is incorrect")
        new.length < 6 -> fail(400, "The new password needs at least 6 characters")
        else -> { account.addProperty("password", new); done("Password changed") }
    }

    private fun sendCode(email: String): Pair<Int, Any> = when {
        !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> fail(400, "Enter a valid email address")
        account.get("email_change_count").asInt >= 1 -> fail(403, "Maximum change limit reached.")
        else -> {
            val code = "%06d".format(Random.nextInt(1_000_000))
            emailCodes[email] = code
            val mail = "[mail] to $email: your verification code is $code"
            mails += mail
            println(mail)
            done("Verification code sent to $email")
        }
    }

    private fun changeEmail(email: String, code: String): Pair<Int, Any> = when {
        emailCodes[email] != code -> fail(400, "Invalid verification code")
        account.get("email_change_count").asInt >= 1 -> fail(403, "Maximum change limit reached.")
        else -> {
            emailCodes.remove(email)
            account.addProperty("email", email)
            account.addProperty("email_change_count", account.get("email_change_count").asInt + 1)
            done("Email changed to $email. Please sign in again.")
        }
    }

    private fun profile(name: String): Pair<Int, Any> {
        val profile = profiles().firstOrNull { it.str("uniqueId").equals(name, true) }
            ?: return fail(200, "No TikTok account named @$name")
        return ok("profile" to profile)
    }

    private fun hashtags(country: String, industry: String, page: Int): Pair<Int, Any> {
        val matching = data.getAsJsonArray("hashtags").map { it.asJsonObject }
            .filter { it.str("country").equals(country, true) && it.str("industry").equals(industry, true) }
        val from = (page - 1).coerceAtLeast(0) * PAGE_SIZE
        return ok("page" to page, "has_more" to (matching.size > from + PAGE_SIZE), "hashtags" to matching.drop(from).take(PAGE_SIZE))
    }

    private fun withdraw(methodId: Int, amount: Double, details: Any?): Pair<Int, Any> {
        val method = data.getAsJsonArray("payment_methods").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == methodId }
        val balance = account.get("balance").asDouble
        return when {
            method == null -> fail(400, "Unknown payment method")
            amount <= 0 -> fail(400, "Enter an amount above zero")
            amount > balance -> fail(400, "The amount is over your balance of $balance")
            else -> {
                account.addProperty("balance", balance - amount)
                withdrawals.add(gson.toJsonTree(mapOf(
                    "id" to withdrawals.size() + 1, "amount" to amount, "status" to "pending", "details" to details,
                    "created_at" to Instant.now().toString(), "method" to method
                )))
                ok("message" to "Withdrawal requested", "new_balance" to balance - amount)
            }
        }
    }

    private fun profiles() = data.getAsJsonArray("profiles").map { it.asJsonObject }
    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    private fun done(text: String) = ok("message" to text)
    private fun fail(status: Int, text: String): Pair<Int, Any> = status to mapOf("success" to false, "message" to text)
    private fun ok(vararg fields: Pair<String, Any?>): Pair<Int, Any> = 200 to mapOf("success" to true, *fields)

    companion object {
        private const val PAGE_SIZE = 2

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BackendStub(port = args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stub listening on ${stub.url} (Ctrl+C stops it)")
        }
    }
}
