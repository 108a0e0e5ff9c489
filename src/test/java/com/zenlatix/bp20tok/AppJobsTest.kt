/*
 * Drives MainActivity end to end under Robolectric against an in-process BackendStub, finding and
 * tapping nodes by their visible text. Each test gets a fresh stub, so a changed username,
 * password or email never carries into the next test. Every wait goes through waitFor, which runs
 * the main looper between checks so that replies reach the UI. click and signIn wait for their
 * text before acting. Assertions check both the screen and the stored state, through
 * SessionManager or the stub's account and mail records.
 */
package com.zenlatix.bp20tok

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenlatix.bp20tok.data.local.SessionManager
import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.stubs.BackendStub
import com.zenlatix.bp20tok.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The app's jobs as a user runs them: MainActivity against the stub backend, from a signed-out start. */
@RunWith(AndroidJUnit4::class)
class AppJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: BackendStub

    @Before
    fun startStub() {
        stub = BackendStub().start()
        // The default port 0 lets the OS pick a free port; url reports the bound one to
        // RetrofitClient.
        RetrofitClient.baseUrl = stub.url
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun signInShowsHomeWithProfile() {
        // A wrong password must leave the sign-in screen up, with the server's message shown as a
        // toast.
        signIn(password = "wrong")
        waitForToast("Wrong username or password")
        compose.onNodeWithText("Sign In").assertExists()
        signIn()
        waitForText("Zen Creator")
        compose.onNodeWithText("@zen.creator").assertExists()
        compose.onNodeWithText("15230 followers", substring = true).assertExists()
    }

    @Test
    fun completedTasksOpenFromHome() {
        signIn()
        click("Completed tasks")
        waitForText("Follow @daily.dance", substring = true)
        compose.onNodeWithText("Comment on a video", substring = true).assertDoesNotExist()
    }

    @Test
    fun themeChoiceIsStoredAndShown() {
        signIn()
        waitForHome()
        click("Theme")
        compose.onNodeWithText("Dark Mode").performClick()
        compose.onNodeWithText("Dark Mode").assertIsSelected()
        // Read through a new SessionManager, so the choice must have been stored, not just shown.
        assertEquals("dark", session().getThemeMode())
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("App Theme").assertDoesNotExist()
    }

    @Test
    fun arabicFlipsLayoutDirection() {
        signIn()
        waitForHome()
        // useUnmergedTree reaches the Text node itself. In the merged tree, the match would be the
        // clickable full-width row, whose left edge cannot move. This left edge is the baseline
        // for the check below.
        val left = compose.onNodeWithText("Language", useUnmergedTree = true).getUnclippedBoundsInRoot().left
        click("Language")
        compose.onNodeWithText("Arabic").performClick()
        compose.onNodeWithText("🇸🇦 العربية (Arabic)").assertExists()
        assertEquals("ar", session().getLanguage())
        // Right-to-left layout mirrors the row, so the title's left edge ends up further right
        // than it was before the switch to Arabic.
        assertTrue(compose.onNodeWithText("Language", useUnmergedTree = true).getUnclippedBoundsInRoot().left > left)
    }

    @Test
    fun notificationSwitchesWriteOneSetting() {
        signIn()
        waitForHome()
        // The first toggleable node on home may sit below the fold, so it is scrolled into view
        // before the click.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        // The server flips first; the stored copy follows once its reply is read.
        waitFor { !stub.account.get("notifications_enabled").asBoolean && !session().isNotificationsEnabled() }
        click("Security")
        waitForText("Push Notifications")
        // The Security screen's switch must already read off, which shows that both switches share
        // one stored setting. Turning it on must then reach the server and the stored copy alike.
        compose.onNode(isToggleable()).assertIsOff().performScrollTo().performClick()
        waitFor { stub.account.get("notifications_enabled").asBoolean && session().isNotificationsEnabled() }
    }

    @Test
    fun usernameChangeFromAccountSettingsSignsOut() {
        signIn()
        click("Security")
        waitForText("Account Settings")
        // The username field is found by its current value, so it must still equal the signed-in
        // handle.
        compose.onNodeWithText("zen.creator").performTextReplacement("zen.studio")
        // The current password confirms the change, whatever the new-password field holds.
        passwordFields()[0].performTextInput("creator123")
        click("Save & Verify Security")
        click("Confirm & Log Out")
        waitForText("Sign In")
        assertEquals("Updated successfully! Please log in.", ShadowToast.getTextOfLatestToast())
        signIn(username = "zen.studio")
        // Sign-in with the new name succeeds, which proves it was saved. The stub has no TikTok
        // profile under that name, so home reports it missing.
        waitForText("No TikTok account named @zen.studio")
    }

    @Test
    fun passwordChangeFromAccountSettings() {
        signIn()
        click("Security")
        waitForText("Account Settings")
        val passwords = passwordFields()
        // The wrong current password is refused only once the confirm step runs. The same nodes
        // are then corrected by replacement, not by appending.
        passwords[0].performTextInput("not-it")
        passwords[1].performTextInput("newpass99")
        click("Update Password")
        click("Confirm & Log Out")
        waitForToast("Current password is incorrect")
        passwords[0].performTextReplacement("creator123")
        click("Update Password")
        click("Confirm & Log Out")
        waitForText("Sign In")
        signIn(password = "newpass99")
        waitForText("Completed tasks")
    }

    @Test
    fun homeSectionSaveAndLogout() {
        signIn()
        waitForHome()
        compose.onNodeWithText("zen.creator").performTextReplacement("daily.dance")
        click("UPDATE USERNAME")
        click("Save & Logout")
        // A handle that matches one of the stub's profiles is refused with a 409 message, and the
        // user stays on home, where Username Handle still shows.
        waitForToast("That username is taken")
        compose.onNodeWithText("Username Handle").assertExists()
        compose.onNodeWithText("daily.dance").performTextReplacement("zen.new")
        click("UPDATE USERNAME")
        click("Save & Logout")
        waitForText("Sign In")
        assertEquals("Username changed to zen.new", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emailChangesOnceWithTheMailedCode() {
        signIn()
        waitForHome()
        compose.onNodeWithText("zen.creator@example.com").performTextReplacement("zen@new.example")
        click("SEND VERIFICATION CODE")
        waitForText("Verify Email")
        // The code is random, so the test reads it from the last mail the stub recorded.
        val code = Regex("\\d{6}").find(stub.mails.last())!!.value
        val otp = compose.onAllNodes(hasSetTextAction()).onLast()
        // This wrong code can never equal the real one: if the mailed code is 000000, the test
        // uses 111111.
        val wrong = if (code == "000000") "111111" else "000000"
        otp.performTextInput(wrong)
        click("Verify & Update")
        waitForToast("Invalid verification code")
        compose.onNodeWithText("Verify Email").assertExists()
        // A seventh digit must be ignored, so the field still holds exactly the six-digit wrong
        // code.
        otp.performTextInput("7")
        otp.assert(hasText(wrong))
        otp.performTextReplacement(code)
        click("Verify & Update")
        waitForText("Sign In")
        assertEquals("zen@new.example", stub.account.get("email").asString)
        signIn()
        // The stub's change counter now stands at one, so the next sign-in shows the limit and
        // hides the send button.
        waitForText("Maximum change limit reached.")
        compose.onNodeWithText("SEND VERIFICATION CODE").assertDoesNotExist()
    }

    @Test
    fun blankAndUnchangedInputIsStoppedBeforeTheServer() {
        signIn()
        waitForHome()
        click("RECONFIGURE ENCLAVE")
        waitForToast("Please fill both fields")
        click("SEND VERIFICATION CODE")
        waitForToast("Enter a new email address")
        // No mail recorded means that no code request reached the stub.
        assertTrue(stub.mails.isEmpty())
        click("Security")
        waitForText("Account Settings")
        compose.onNodeWithText("zen.creator").performTextReplacement(" ")
        click("Save & Verify Security")
        compose.onNodeWithText("Confirm & Log Out").assertDoesNotExist()
        click("Update Password")
        waitForToast("Enter your current and new password")
        compose.onNodeWithText("Confirm & Log Out").assertDoesNotExist()
    }

    @Test
    fun ordersListFromExclusiveDeals() {
        signIn()
        click("Exclusive deals")
        waitForText("Followers boost")
        compose.onNodeWithText("Video likes").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Completed tasks")
    }

    private fun session() = SessionManager(ApplicationProvider.getApplicationContext())

    /**
     * Password fields in tree order: on the account screen, [0] is the current password and [1]
     * the new one.
     */
    private fun passwordFields() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password))

    /**
     * Replacing text instead of appending lets a second attempt overwrite the first, as after a
     * wrong password.
     */
    private fun signIn(username: String = "zen.creator", password: String = "creator123") {
        waitForText("Sign In")
        compose.onNodeWithText("Username").performTextReplacement(username)
        compose.onNodeWithText("Password").performTextReplacement(password)
        compose.onNodeWithText("Sign In").performClick()
    }

    // The fetched profile adds items to home and moves those below them; touch nothing before it.
    private fun waitForHome() = waitForText("Completed tasks")

    /**
     * runCatching is needed because performScrollTo fails when the node has no scrollable parent;
     * the click still follows.
     */
    private fun click(text: String) {
        waitForText(text)
        val node = compose.onNodeWithText(text)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /**
     * Counting all matches never throws on zero or several nodes, so the poll can keep going until
     * text appears.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    // Replies come back through the main looper, which Robolectric runs only when told to.
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }
}
