/*
 * Calls TikTokRepository directly, with no UI, against a fresh BackendStub that AuthRepository
 * signs into before each test. Dispatchers.setMain runs main-dispatched work at once. runBlocking
 * holds each test until its calls return. @After stops the stub and restores the main dispatcher.
 */
package com.zenlatix.bp20tok

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenlatix.bp20tok.data.AuthRepository
import com.zenlatix.bp20tok.data.TikTokRepository
import com.zenlatix.bp20tok.data.local.SessionManager
import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.domain.model.WithdrawalRequestDto
import com.zenlatix.bp20tok.stubs.BackendStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** TikTokRepository's calls that no screen makes, signed in through AuthRepository, against the stub. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
class RepositoryJobsTest {
    private lateinit var stub: BackendStub
    private val repository = TikTokRepository()

    @Before
    fun signIn() = runBlocking {
        // The test blocks the main thread, so replies are handed back on it without the looper.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        stub = BackendStub().start()
        RetrofitClient.baseUrl = stub.url
        AuthRepository(SessionManager(ApplicationProvider.getApplicationContext())).login("zen.creator", "creator123").getOrThrow()
        // Ends the block with Unit so that the @Before method returns void, as JUnit requires.
        Unit
    }

    @After
    fun stop() {
        stub.stop()
        Dispatchers.resetMain()
    }

    @Test
    fun trendingHashtagsFilterAndPage() = runBlocking {
        // The stub pages two tags at a time, so three matching tags give two on page 1 with more
        // to come, then one on page 2 with none left.
        val first = repository.fetchTrendingHashtags("US", "beauty", 1).getOrThrow()
        assertEquals(listOf("#glowup", "#skincare"), first.hashtags.map { it.name })
        assertTrue(first.hasMore)
        val second = repository.fetchTrendingHashtags("US", "beauty", 2).getOrThrow()
        assertEquals(listOf("#makeuptips"), second.hashtags.map { it.name })
        assertFalse(second.hasMore)
        // Country and industry both filter, so another pair yields only its own tag.
        assertEquals(listOf("#tech_ar"), repository.fetchTrendingHashtags("SA", "tech", 1).getOrThrow().hashtags.map { it.name })
    }

    @Test
    fun paymentMethodsListed() = runBlocking {
        assertEquals(listOf("PayPal", "Bank transfer"), repository.fetchPaymentMethods().getOrThrow().methods.map { it.name })
    }

    @Test
    fun withdrawalWithinBalanceIsRecordedAndOverBalanceRefused() = runBlocking {
        val details = mapOf("email" to "zen.creator@example.com")
        // Requests over the balance, or for unknown method 9, are refused and must leave the
        // history empty.
        assertTrue(repository.submitWithdrawal(WithdrawalRequestDto(1, 500.0, details)).isFailure)
        assertTrue(repository.submitWithdrawal(WithdrawalRequestDto(9, 10.0, details)).isFailure)
        assertTrue(repository.fetchWithdrawalHistory().getOrThrow().withdrawals.isEmpty())

        // Withdrawing 20 leaves 100.5, so the balance started at 120.5. Asking for 100.6
        // afterwards exceeds it and is refused.
        assertEquals(100.5, repository.submitWithdrawal(WithdrawalRequestDto(2, 20.0, details)).getOrThrow().newBalance, 0.001)
        val history = repository.fetchWithdrawalHistory().getOrThrow().withdrawals
        assertEquals(listOf(20.0), history.map { it.amount })
        // The recorded entry carries its payment method; method 2 here.
        assertEquals("Bank transfer", history.single().method?.name)
        assertTrue(repository.submitWithdrawal(WithdrawalRequestDto(1, 100.6, details)).isFailure)
    }
}
