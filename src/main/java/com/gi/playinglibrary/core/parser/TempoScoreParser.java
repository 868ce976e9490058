package com.gi.playinglibrary.core.parser;

import java.io.InputStream;

/**
 * The score of a time-stretched song: the same notes, separated as the caller says (spaces).
 */
public class TempoScoreParser extends ScoreParser {

    /**
     * All reading is done by ScoreParser, which splits the notes on the given separator.
     */
    public TempoScoreParser(InputStream is, String separator) throws Exception {
        super(is, separator);
    }
}
