/*
 * Four mutable edges of one child, set while measuring and read while laying out.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Where SearchKeyWordsLayout places one child: the edges it measured for it, read back when it
 * lays the child out.
 */
final class LayoutBounds {
    int left;
    int top;
    int right;
    int bottom;
}
