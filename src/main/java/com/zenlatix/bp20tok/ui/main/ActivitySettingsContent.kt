/*
 * Builds three settings rows for the activity section of a column: a completed-tasks row that
 * loads history from the network, and two rows that pass their clicks to caller callbacks. The
 * class keeps no state of its own. It writes into MutableState holders owned by the caller, who
 * reads showHistory, isLoadingHistory and completedTasks to draw the history view. A tap sets both
 * flags first, then a coroutine on the supplied scope fills the list and clears the loading flag.
 */
package com.zenlatix.bp20tok.ui.main

import android.widget.Toast
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.domain.model.TaskCompletion
import com.zenlatix.bp20tok.domain.model.TikTokProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActivitySettingsContent(
    private val coroutineScope: CoroutineScope,
    private val profile: TikTokProfile,
    private val onAccountSettingsClick: () -> Unit,
    private val onDealsClick: () -> Unit,
    private val showHistory: MutableState<Boolean>,
    private val isLoadingHistory: MutableState<Boolean>,
    private val completedTasks: MutableState<List<TaskCompletion>>
) {
    @Composable
    fun ColumnScope.SettingsSection() {
        // The context is read here, during composition, because composition locals cannot be read
        // inside the click lambda or the coroutine; the Toast uses this captured value.
        val context = LocalContext.current
        SettingsItem(
            iconRes = R.drawable.ic_tasks,
            title = stringResource(R.string.completed_tasks),
            subtitle = stringResource(R.string.view_history),
            onClick = {
                showHistory.value = true
                isLoadingHistory.value = true
                coroutineScope.launch {
                    try {
                        // The request is keyed by the profile's uniqueId, and on success the list
                        // is replaced whole, not appended.
                        val response = RetrofitClient.apiService.getCompletedTasks(profile.uniqueId)
                        completedTasks.value = response.completions
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(context, e.message ?: "Could not load completed tasks", Toast.LENGTH_LONG).show()
                    } finally {
                        // This runs on success and on failure alike, so the loading flag never
                        // stays set after an exception; showHistory stays true either way.
                        isLoadingHistory.value = false
                    }
                }
            }
        )

        SettingsItem(
            iconRes = R.drawable.ic_user,
            title = stringResource(R.string.security),
            subtitle = stringResource(R.string.password_protected),
            onClick = onAccountSettingsClick
        )

        SettingsItem(
            iconRes = R.drawable.ic_priority,
            title = stringResource(R.string.exclusive_deals),
            subtitle = stringResource(R.string.premium_offers),
            onClick = onDealsClick
        )
    }
}
