/*
 * Callbacks PuzzleElement fires on press and on drag release, with raw screen coordinates.
 */
package com.bravelor.listener;

import com.bravelor.element.PuzzleElement;

public interface TouchListener {

    void onPress(PuzzleElement puzzleElement);
    void onRelease(PuzzleElement puzzleElement, float x, float y);
}
