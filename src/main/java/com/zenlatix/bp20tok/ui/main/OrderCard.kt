/*
 * Draws one order as a card: the service name in bold, a line with quantity, price and status, and
 * the link.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenlatix.bp20tok.domain.model.UserOrder

@Composable
fun OrderCard(order: UserOrder) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(order.serviceName, fontWeight = FontWeight.Bold)
            // The price gets two decimals after a literal dollar sign, so quantity 1000 at 4.5
            // reads "1000 for $4.50 ·" followed by the status.
            Text("${order.quantity} for $${"%.2f".format(order.price)} · ${order.status}", fontSize = 13.sp)
            Text(order.link, fontSize = 12.sp, color = PremiumOrange)
        }
    }
}
