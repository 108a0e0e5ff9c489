package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenlatix.bp20tok.domain.model.UserOrder

/**
 * Renders the order at the given list position as an order card.
 */
class BoostScreenItemContent(
    private val items: List<UserOrder>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items; the list must match the count given to the lazy list.
        OrderCard(items[index])
    }
}
