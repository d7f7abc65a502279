/*
 * Builds a one-line layout from a sentence far wider than 200 pixels at text size 20. It checks
 * that TextLayoutBuilder cuts the text and appends the end text "...more" in red. The span check
 * expects exactly one ForegroundColorSpan, covering the end text.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.base.core.util.textlayout.TextLayoutBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutTest {

    @Test
    public void textPastTheLineLimitIsCutAndEndsWithTheColouredEndText() {
        Layout layout = new TextLayoutBuilder()
                .setSource("Redeem this code in the game before the end of the week to get the coins")
                .setTextSize(20)
                .setWidth(200)
                .setMaxLines(1)
                .setHasEnd(true)
                .setEndSequence("...more")
                .setEllipseColor(Color.RED)
                .build();
        CharSequence text = layout.getText();
        assertEquals(1, layout.getLineCount());
        assertTrue(text.toString(), text.toString().endsWith("...more"));
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // For a cut text of 30 characters, for example, the span must start at 30 − 7 = 23, the
        // first character of "...more".
        assertEquals(text.length() - "...more".length(), spanned.getSpanStart(spans[0]));
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }
}
