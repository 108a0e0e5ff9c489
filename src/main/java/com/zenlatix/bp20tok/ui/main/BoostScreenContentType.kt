package com.zenlatix.bp20tok.ui.main

/**
 * Maps a list position to the content type of the item at that position.
 */
class BoostScreenContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Items sharing a content type may reuse each other's composition in the lazy list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
