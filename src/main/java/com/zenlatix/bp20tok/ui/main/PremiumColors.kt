/*
 * Two fixed, fully opaque accent colors; ThemeOption borders its selected choice with
 * PremiumOrange.
 */
package com.zenlatix.bp20tok.ui.main

import androidx.compose.ui.graphics.Color

// The accents the settings screens use
val PremiumAmber = Color(0xFFF9A825)
val PremiumOrange = Color(0xFFF97316)
