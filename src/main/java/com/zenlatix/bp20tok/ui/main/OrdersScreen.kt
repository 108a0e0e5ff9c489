/*
 * Fetches the signed-in user's orders once when the screen enters composition, then shows a
 * spinner, an error, an empty note or a lazy list of them. The back control returns through
 * onBackClick. Leaving the screen drops the result, so reopening it fetches again.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenlatix.bp20tok.R
import com.zenlatix.bp20tok.data.TikTokRepository
import com.zenlatix.bp20tok.domain.model.UserOrdersResponse

/**
 * The signed-in user's orders, opened from "Exclusive deals".
 */
@Composable
fun OrdersScreen(onBackClick: () -> Unit) {
    var result by remember { mutableStateOf<Result<UserOrdersResponse>?>(null) }
    // Keyed on Unit, so the fetch runs once per entry rather than on every recomposition.
    LaunchedEffect(Unit) { result = TikTokRepository().fetchUserOrders() }

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The returned value is called at once to draw the back control.
            AccountSettingsBackButton(onBackClick)()
            Text(stringResource(R.string.exclusive_deals), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        // Copied to a local because a delegated var can't be smart-cast; after the null check
        // below, loaded is known to be non-null.
        val loaded = result
        // orEmpty gives an empty list while loading or after a failure, so orders is never null.
        val orders = loaded?.getOrNull()?.orders.orEmpty()
        when {
            // Order matters: failure is checked before emptiness, so an error never shows as
            // having no orders.
            loaded == null -> CircularProgressIndicator(Modifier.padding(16.dp))
            loaded.isFailure -> Text("Could not load your orders: ${loaded.exceptionOrNull()?.message}", Modifier.padding(16.dp))
            orders.isEmpty() -> Text("You have no orders yet.", Modifier.padding(16.dp))
            else -> LazyColumn {
                // A null key from BoostScreenDefaultKey makes the list fall back to positions.
                @Suppress("UNCHECKED_CAST")
                items(
                    count = orders.size,
                    key = BoostScreenItemKey(BoostScreenDefaultKey, orders) as (Int) -> Any,
                    contentType = BoostScreenContentType(BoostScreenDefaultKey, orders)
                ) { index -> BoostScreenItemContent(orders)(this, index) }
            }
        }
    }
}
