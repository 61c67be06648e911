/*
 * Restores a puzzle save from an XML file in the app's private files directory. load opens the
 * file and hands the stream to read, which places an Android pull parser on the root element and
 * passes it to readRoot. readRoot takes the Grid element's attributes through readGrid, then each
 * Cell through readCell, and skips elements with other names. A missing or malformed required grid
 * number, or a Cell met before any Grid, makes the whole save read as null. Absent or bad cell
 * indices, time, status and table mode fall back to defaults instead.
 */
package com.bravelor.storage;

import android.content.Context;
import android.util.Xml;

import com.bravelor.BitmapUtils;
import com.bravelor.GridSettings;
import com.bravelor.PuzzleConstants;
import com.bravelor.PuzzleConstants.DisplayMode;
import com.bravelor.PuzzleConstants.GameState;
import com.bravelor.element.PuzzleElement.ControlType;
import com.bravelor.element.TextImageElement;
import com.bravelor.settings.GameSettings;
import com.bravelor.settings.SavedPuzzle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a save written by PuzzleXmlWriter; context and settings are handed to every restored
 * TextImageElement.
 */
public class PuzzleXmlReader {
    // We don't use namespaces
    private static final String namespace = null;
    Context context;
    GameSettings settings;

    public PuzzleXmlReader(Context context, GameSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Builds one cell from a Cell element's attributes. Indices that are missing or non-numeric
     * become 0 through parseInt, and a missing text or controlType becomes an empty string.
     */
    private TextImageElement readCell(XmlPullParser parser, long timeBase) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "Cell");
        String text = null;
        String controlTypeStr = null;
        int initialArrayIndex;
        int arrayIndex;
        String opTmp;
        TextImageElement cell;
        try {
            controlTypeStr = orEmpty(parser.getAttributeValue(null, "controlType"));
            text = orEmpty(parser.getAttributeValue(null, "text"));
            opTmp = parser.getAttributeValue(null, "initialArrayIndex");
            initialArrayIndex = parseInt(opTmp);
            opTmp = parser.getAttributeValue(null, "arrayIndex");
            arrayIndex = parseInt(opTmp);

            // Steps onto Cell's end tag, so the element must be empty: any text or child inside
            // Cell makes require throw XmlPullParserException.
            parser.next();
            parser.require(XmlPullParser.END_TAG, namespace, "Cell");
        } catch (NumberFormatException e) {
            return null;
        }
        cell = new TextImageElement(context, settings, false);
        cell.setText(text);
        cell.setInitialArrayIndex(initialArrayIndex);
        cell.setArrayIndex(arrayIndex);
        // Only IMAGEVIEW in any letter case gives an image cell; e.g. "imageview" gives IMAGEVIEW,
        // while a missing attribute (now "") or any other value gives TEXTVIEW.
        cell.setControlType(controlTypeStr.equalsIgnoreCase("IMAGEVIEW")
            ? ControlType.IMAGEVIEW
            : ControlType.TEXTVIEW);

        return cell;
    }

    /**
     * Looks for saveFileName directly inside the app's files directory. It returns null when the
     * file is absent and also when opening, reading or parsing fails, so a null result means there
     * is no usable save.
     */
    public static SavedPuzzle load(Context context, String saveFileName, GameSettings settings) {
        FileInputStream stream = null;
        try {
            // создаем объект FileInputStream
            String fullPath = context.getFilesDir().getAbsolutePath() + "/" + saveFileName;
            File file = new File(fullPath);
            if (!file.exists()) {
                return null;
            }
            stream = new FileInputStream(fullPath);
            return new PuzzleXmlReader(context, settings).read(stream);
        } catch (FileNotFoundException e) {
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Grid must come before every Cell: a Cell met first, or a Grid that readGrid rejects, turns
     * the whole save into null. readGrid stops just past Grid's start tag, so Cell elements nested
     * inside Grid, as PuzzleXmlWriter writes them, are read by this loop too. The loop ends at the
     * first end tag it reaches, which is Grid's.
     */
    private SavedPuzzle readRoot(XmlPullParser parser) throws IOException, XmlPullParserException {
        SavedPuzzle result = new SavedPuzzle();
        result.cells = new ArrayList<TextImageElement>();
        GridSettings grid = null;
        parser.require(XmlPullParser.START_TAG, namespace, "Root");
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text events, such as indentation whitespace, and other non-tag events are passed
            // over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Grid")) {
                grid = readGrid(parser);
                if (grid == null) {
                    return null;
                }
            } else if (name.equals("Cell")) {
                if (grid != null) {
                    result.cells.add(readCell(parser, grid.timeBase));
                } else {
                    return null;
                }
            } else {
                skipElement(parser);

            }
        }
        // If Root holds neither Grid nor Cell, the result carries a null grid and an empty cell
        // list rather than being null itself.
        result.grid = grid;
        return result;
    }

    /**
     * Each of the twelve integer attributes goes through Integer.valueOf, which throws
     * NumberFormatException for a null or non-numeric value. So if any one is absent or, e.g.,
     * rowsCount="x", this returns null. imagePath is taken as is and may be null, while
     * table_mode, time and puzzleStatus use lenient parsers with defaults.
     */
    private GridSettings readGrid(XmlPullParser parser) throws IOException, XmlPullParserException {
        GridSettings grid = new GridSettings();
        String opTmp = null;
        try {
            parser.require(XmlPullParser.START_TAG, namespace, "Grid");
            opTmp = parser.getAttributeValue(null, "columnsCount");
            grid.columnCount = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "rowsCount");
            grid.rowCount = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "columnWidth");
            grid.tileWidth = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "rowHeight");
            grid.tileHeight = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "bitmapWidth");
            grid.bitmapWidth = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "bitmapHeight");
            grid.bitmapHeight = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "outWidth");
            grid.outWidth = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "outHeight");
            grid.outHeight = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "imagePath");
            grid.imagePath = opTmp;

            opTmp = parser.getAttributeValue(null, "lastColumnWidth");
            grid.lastColumnWidth = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "lastRowHeight");
            grid.lastRowHeight = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "orientation");
            grid.orientation = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "mode");
            grid.mode = Integer.valueOf(opTmp);

            opTmp = parser.getAttributeValue(null, "table_mode");
            grid.displayMode = parseTableMode(opTmp);

            opTmp = parser.getAttributeValue(null, "time");
            // time is optional: a missing or malformed value reads as 0.
            grid.elapsedTime = parseLong(opTmp);

            opTmp = parser.getAttributeValue(null, "puzzleStatus");
            // puzzleStatus holds a GameState ordinal, matched back by its position in
            // GameState.values().
            grid.state = parseStatus(opTmp);

            // unknown orientation values fall back to the default one
            if ((grid.orientation != BitmapUtils.DEFAULT_ORIENTATION) && (grid.orientation != BitmapUtils.ALTERNATE_ORIENTATION)) {
                grid.orientation = BitmapUtils.DEFAULT_ORIENTATION;
            }

            // Moves one event past Grid's start tag, leaving the parser inside Grid so readRoot's
            // loop reads the Cell children that follow.
            parser.next();
        } catch (NumberFormatException e) {
            return null;
        }
        return grid;
    }

    /**
     * Lenient integer read: "7" gives 7, while "7a" or null give 0.
     */
    int parseInt(String opTmp) {
        int result = 0;
        try {
            result = Integer.valueOf(opTmp);
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }
        return result;
    }

    /**
     * Same rule for longs: "125000" gives 125000, and a missing or malformed value gives 0.
     */
    long parseLong( String opTmp) {
        long result = 0;
        try {
            result = Long.valueOf(opTmp);
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }
        return result;
    }

    /**
     * Falls back to the first GameState constant when the value is missing or non-numeric; e.g.
     * "2" gives GameState.values()[2]. Old saves keep their meaning only while the constants keep
     * their order.
     */
    GameState parseStatus( String opTmp) {
        GameState result = GameState.values()[0];
        try {
            int opTmpInt = Integer.valueOf(opTmp);
            result = GameState.values()[opTmpInt];
        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }
        return result;
    }

    String orEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Only PuzzleConstants.SQUARE_LABEL, compared ignoring case, gives SQUARE; null,
     * FILL_SCREEN_LABEL or any other text gives FILL_SCREEN.
     */
    DisplayMode parseTableMode(String str) {
        DisplayMode result = DisplayMode.FILL_SCREEN;
        if (str == null) {
            return result;
        }
        try {
            result = str.equalsIgnoreCase(PuzzleConstants.SQUARE_LABEL)
                ? DisplayMode.SQUARE : DisplayMode.FILL_SCREEN;
        } catch (Exception e) {
            result = DisplayMode.FILL_SCREEN;
        }

        return result;
    }

    /**
     * Consumes the current element and all its descendants by counting nesting depth; e.g. for
     * <A><B/></A> depth goes 1, 2, 1, 0. It returns with the parser on the element's own end tag,
     * so the caller's next() reaches the following sibling.
     */
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Closes stream in the finally block, even when parsing throws. Namespace processing is off so
     * tags match by plain name, and the null encoding lets the parser take it from the document.
     * nextTag moves past the prolog onto the root element that readRoot requires.
     */
    public SavedPuzzle read(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParser parser;

        try {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parser.nextTag();
            return readRoot(parser);
        } finally {
            stream.close();
        }
    }
}
