/*
 * Declares nothing; it only types the argument of PuzzleElement.setPuzzleElementListener.
 */
package com.bravelor.listener;

public interface ElementMarker {
}
