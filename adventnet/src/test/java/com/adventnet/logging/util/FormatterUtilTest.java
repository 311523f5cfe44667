/*
 * formatLogMsg writes each parameter into its placeholder as {index:value}, and getOriginalMsg and
 * getParamsFromMsg undo that. The double space in "j  doe" survives the round trip, and braces
 * without an index, such as {manual} and the unclosed {notes, stay unchanged.
 */
package com.adventnet.logging.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatterUtilTest {

    @Test
    public void decodedMessageGivesBackTheMessageAndItsParameters() {
        String msg = FormatterUtil.formatLogMsg("User {0} logged in from {1}.", new Object[] {"j  doe", "host"})
                + " See {manual} and {notes";
        assertEquals("User {0:j  doe} logged in from {1:host}. See {manual} and {notes", msg);
        assertEquals("User {0} logged in from {1}. See {manual} and {notes", FormatterUtil.getOriginalMsg(msg));
        assertArrayEquals(new Object[] {"j  doe", "host"}, FormatterUtil.getParamsFromMsg(msg));
    }
}
