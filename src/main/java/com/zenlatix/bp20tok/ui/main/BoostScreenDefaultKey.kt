package com.zenlatix.bp20tok.ui.main

/**
 * Default item key/content type for the orders list: always null.
 */
object BoostScreenDefaultKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(item: Any?): Any? = null
}
