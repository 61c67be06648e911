/*
 * Mutable row and column pair that toGridPosition derives from a flat cell index.
 */
package com.bravelor.board;

class GridPosition {
    public int row;
    public int column;

    public GridPosition(int row, int column)
    {
        this.row = row;
        this.column = column;
    }
}
