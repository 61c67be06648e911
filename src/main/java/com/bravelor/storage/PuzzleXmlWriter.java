/*
 * Serializes a puzzle into an XML file in the app's files directory, in the layout PuzzleXmlReader
 * parses back. writeGrid writes one Root element holding a Grid element whose attributes carry the
 * grid settings. One Cell element per list entry is nested inside Grid. Each call replaces the
 * file's whole content.
 */
package com.bravelor.storage;

import android.content.Context;

import com.bravelor.GridSettings;
import com.bravelor.PuzzleConstants;
import com.bravelor.PuzzleConstants.DisplayMode;
import com.bravelor.element.PuzzleElement.ControlType;
import com.bravelor.element.TextImageElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PuzzleXmlWriter {

    /**
     * Writes nothing when grid is null, leaving any earlier save in place. Otherwise
     * FileOutputStream truncates the target, so a failure partway leaves only what was serialized
     * so far. The stream is closed in the finally block.
     */
    public static void writeGrid(Context context, String fileName, List<TextImageElement> cells,
                                    GridSettings grid) throws IOException, XmlPullParserException {
        if (grid == null) {
            return;
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance(
                System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
        XmlSerializer xmlSerializer = factory.newSerializer();

        String fullPath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(fullPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        // создаем объект FileOutputStream
        FileOutputStream stream = new FileOutputStream(fullPath);
        try {

            xmlSerializer.setOutput(stream, "UTF-8");
            // startDocument takes its encoding from setOutput and marks the document standalone;
            // indentation is then switched on for the tags that follow.
            xmlSerializer.startDocument(null, true);
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            xmlSerializer.startTag(null, "Root");

            // Every Grid attribute must be written before the first Cell start tag, because the
            // serializer accepts attribute() only directly after the tag it belongs to.
            xmlSerializer.startTag(null, "Grid");
            xmlSerializer.attribute(null, "columnsCount", String.valueOf(grid.columnCount));
            xmlSerializer.attribute(null, "rowsCount", String.valueOf(grid.rowCount));
            xmlSerializer.attribute(null, "columnWidth", String.valueOf(grid.tileWidth));
            xmlSerializer.attribute(null, "rowHeight", String.valueOf(grid.tileHeight));
            xmlSerializer.attribute(null, "lastColumnWidth", String.valueOf(grid.lastColumnWidth));
            xmlSerializer.attribute(null, "lastRowHeight", String.valueOf(grid.lastRowHeight));
            xmlSerializer.attribute(null, "bitmapWidth", String.valueOf(grid.bitmapWidth));
            xmlSerializer.attribute(null, "bitmapHeight", String.valueOf(grid.bitmapHeight));
            xmlSerializer.attribute(null, "outWidth", String.valueOf(grid.outWidth));
            xmlSerializer.attribute(null, "outHeight", String.valueOf(grid.outHeight));
            // A null imagePath is written as the text "null", and the reader restores it as that
            // string.
            xmlSerializer.attribute(null, "imagePath", String.valueOf(grid.imagePath));
            xmlSerializer.attribute(null, "orientation", String.valueOf(grid.orientation));
            xmlSerializer.attribute(null, "mode", String.valueOf(grid.mode));
            xmlSerializer.attribute(null, "time", String.valueOf(grid.elapsedTime));
            // The status is stored as its enum ordinal, which the reader maps back by position.
            xmlSerializer.attribute(null, "puzzleStatus", String.valueOf(grid.state.ordinal()));
            // Any mode other than FILL_SCREEN gets SQUARE_LABEL, the only label the reader turns
            // back into SQUARE.
            String tableMode = grid.displayMode.equals(DisplayMode.FILL_SCREEN) ? PuzzleConstants.FILL_SCREEN_LABEL :PuzzleConstants.SQUARE_LABEL;
            xmlSerializer.attribute(null, "table_mode", tableMode);

            // Cells are nested inside Grid, in list order, where the reader looks for them. index
            // records the list position, and elementType is written although the reader does not
            // read it.
            for (int i = 0; i < cells.size(); i++) {
                xmlSerializer.startTag(null, "Cell");
                TextImageElement cell = cells.get(i);
                xmlSerializer.attribute(null, "index", String.valueOf(i));
                xmlSerializer.attribute(null, "elementType", String.valueOf(cell.getElementType()));
                xmlSerializer.attribute(null, "initialArrayIndex", String.valueOf(cell.getInitialArrayIndex()));
                xmlSerializer.attribute(null, "arrayIndex", String.valueOf(cell.getArrayIndex()));
                xmlSerializer.attribute(null, "text", String.valueOf(cell.getText()));
                // Any control type other than IMAGEVIEW is saved as TEXTVIEW, matching the
                // reader's fallback.
                ControlType controlType = cell.getControlType() == ControlType.IMAGEVIEW
                    ? ControlType.IMAGEVIEW : ControlType.TEXTVIEW;

                xmlSerializer.attribute(null, "controlType", controlType == ControlType.IMAGEVIEW ? "IMAGEVIEW": "TEXTVIEW");
                xmlSerializer.endTag(null, "Cell");
            }
            // Grid closes only after all its Cell children, then Root; endDocument finishes the
            // output and flush pushes buffered bytes out before the stream is closed.
            xmlSerializer.endTag(null, "Grid");
            xmlSerializer.endTag(null, "Root");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
        } finally {
            stream.close();
        }
    }
}
