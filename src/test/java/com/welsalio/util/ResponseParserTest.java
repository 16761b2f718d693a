package com.welsalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseParserTest {
    private static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><ResCd>0</ResCd><ResMsg>OK</ResMsg>"
            + "<TopicResponse><TopicID>7</TopicID><Title>Walk</Title><Memo></Memo></TopicResponse>"
            + "<TopicResponse><TopicID>9</TopicID><Title>Run</Title><Memo>x</Memo></TopicResponse>"
            + "</Response>";

    /** The list walk every task does: ResCd first, then each item read from its own start. */
    @Test
    public void walksTopicListAsTheTasksDo() {
        ResponseParser parser = new ResponseParser(REPLY);
        // ResCd is read before any item is entered, from the start of the reply.
        assertEquals("0", parser.extractTag("ResCd"));
        StringBuilder seen = new StringBuilder();
        while (parser.enterTag("TopicResponse")) {
            seen.append(parser.extractTag("TopicID")).append(':').append(parser.extractTag("Title")).append(';');
            // Moves past the current item, so the next enterTag finds the following TopicResponse.
            parser.skipCurrentTag();
        }
        assertEquals("7:Walk;9:Run;", seen.toString());
        // After the last item the search stays exhausted.
        assertFalse(parser.enterTag("TopicResponse"));
    }

    /** An empty element reads as null, and a later field is still found from the item's mark. */
    @Test
    public void emptyElementIsNullAndReadsRestartAtMark() {
        ResponseParser parser = new ResponseParser(REPLY);
        parser.enterTag("TopicResponse");
        assertNull(parser.extractTag("Memo"));
        // Memo was read first, yet TopicID before it is still found, since each read restarts at
        // the item's mark.
        assertEquals("7", parser.extractTag("TopicID"));
        assertTrue(parser.findTag("Title"));
        assertFalse(parser.findTag("Missing"));
        assertNull(parser.extractTag("Missing"));
    }

    /** Tags with attributes or a prefix, and nested tags through findBetween. */
    @Test
    public void readsAttributedTagsAndNestedBlocks() {
        ResponseParser parser = new ResponseParser("<a><Name id=\"1\">Ann</Name><b>x<b>y</b></b></a>");
        assertEquals("Ann", parser.extractTag("Name"));
        // The outer b holds an inner b, so the match closes at the balancing </b>, not the first
        // one.
        assertEquals("x<b>y</b>", parser.findBetween("<b>", "</b>"));
        // Goes back to the start before the step-by-step walk.
        parser.seek(0);
        parser.skipPast("<Name");
        assertEquals("Ann", parser.extractBetween(">", "</Name>"));
    }
}
