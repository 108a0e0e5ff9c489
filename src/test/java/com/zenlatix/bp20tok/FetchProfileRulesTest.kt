/*
 * Checks how TikTokRepository.fetchProfile turns server JSON into a Result. A throwaway JDK
 * HttpServer answers every path with the given body and status 200.
 */
package com.zenlatix.bp20tok

import com.sun.net.httpserver.HttpServer
import com.zenlatix.bp20tok.data.TikTokRepository
import com.zenlatix.bp20tok.data.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress

/** fetchProfile's reading of the server's answer, as its comments state; a tiny server answers given JSON. */
class FetchProfileRulesTest {
    private fun fetch(answer: String, username: String = "@abc") = runBlocking {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The server is bound to a free port and set as the base URL before the repository is
        // built. It is stopped in finally even when the fetch throws.
        RetrofitClient.baseUrl = "http://127.0.0.1:${server.address.port}/"
        try {
            TikTokRepository().fetchProfile(username)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun failures() {
        // Failures come back as a failed Result carrying a message, not as thrown exceptions.
        assertEquals("Profile not found", fetch("""{"success":"true","profile":{}}""").exceptionOrNull()?.message)
        assertEquals("Private account", fetch("""{"success":false,"message":"Private account"}""").exceptionOrNull()?.message)
        assertEquals("Profile data missing", fetch("""{"success":true}""").exceptionOrNull()?.message)
    }

    @Test
    fun countsCutToIntAndUniqueIdFallsBack() {
        // Counts that arrive as doubles are cut toward zero (7.9 gives 7), and a missing count
        // becomes 0. With no uniqueId, the requested name is used without its @.
        val profile = fetch("""{"success":true,"profile":{"followerCount":1234.0,"diggCount":7.9,"nickname":"A"}}""").getOrThrow()
        assertEquals("1234", profile.followerCount)
        assertEquals("7", profile.diggCount)
        assertEquals("0", profile.videoCount)
        assertEquals("abc", profile.uniqueId)
    }
}
