/*
 * Bundles one save's grid settings and cell list into a single result.
 */
package com.bravelor.settings;

import com.bravelor.GridSettings;
import com.bravelor.element.TextImageElement;

import java.util.List;

public class SavedPuzzle {
    public GridSettings grid;
    public List<TextImageElement> cells;
}
