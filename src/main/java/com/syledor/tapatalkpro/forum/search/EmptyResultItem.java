package com.syledor.tapatalkpro.forum.search;

/**
 * The row a list of search results holds when the search found nothing, or could not be made.
 */
final class EmptyResultItem {
}
