/*
 * Turns the records from LineReader into a list of label–number pairs. parse() builds a new list
 * on each call and keeps only records split into at least two segments. It trims the first two
 * segments, parses the second as a float and ignores any others, so "C ; 1.5" becomes ("C", 1.5).
 */
package com.gi.playinglibrary.core.parser;

import com.gi.parsing.text.LineReader;
import com.gi.parsing.text.Record;
import com.gi.playinglibrary.core.data.NamedValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a song score: one note a line, "label;seconds", the seconds counted from the start.
 */
public class ScoreParser extends LineReader {

    protected List<NamedValue> items;

    public ScoreParser(InputStream is, String separator) throws Exception {
        super(is, separator);
    }

    public ScoreParser parse() {

        items = new ArrayList<NamedValue>();

        for (Record line : getLines()) {

            // Records with fewer than two segments are skipped without error.
            if (line.getSegments().size() > 1) {

                // A second segment that is not a number, as in "A;x", throws NumberFormatException
                // out of parse.
                items.add(new NamedValue(line.getSegments().get(0).getValue().trim(),
                        Float.parseFloat(line.getSegments().get(1).getValue().trim())));
            }
        }

        return this;
    }

    /**
     * Null until parse has run.
     */
    public List<NamedValue> getItems() {
        return items;
    }
}
