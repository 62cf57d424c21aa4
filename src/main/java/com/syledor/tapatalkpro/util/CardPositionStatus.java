/*
 * Three choices: a gap above the card, a gap below it, or neither.
 */
package com.syledor.tapatalkpro.util;

/**
 * Which side of a feed card gets the gap that separates it from its neighbours, or none.
 */
public enum CardPositionStatus {
    margin_top,
    margin_bottom,
    no_margin
}
