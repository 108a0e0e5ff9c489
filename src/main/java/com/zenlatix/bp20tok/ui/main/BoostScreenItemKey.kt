package com.zenlatix.bp20tok.ui.main

/**
 * Maps a list position to the key of the item at that position.
 */
class BoostScreenItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be valid for this exact items list, else an out-of-bounds exception.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
