/*
 * Stamps white text onto a black 400×300 bitmap and measures the white area to check placement.
 * Lines stack upward from the bottom corner chosen by position and margins, the base bitmap stays
 * untouched, and with right placement every line ends at the same right edge.
 */
package com.lorvevik.farmcamera.camera.rubberstamp;

import static com.lorvevik.farmcamera.TestSupport.whiteBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The multi-line stamp placement the watermark rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RubberStampTest {

    /**
     * A negative y margin counts up from the bottom edge and a negative x margin in from the
     * right, as the expected boxes below show.
     */
    private static Bitmap stamp(Bitmap base, String text, RubberStampPosition position, int x, int y) {
        return new RubberStamp(RuntimeEnvironment.getApplication()).addStamp(new RubberStampConfig.RubberStampConfigBuilder()
                .base(base).rubberStamp(text).textColor(Color.WHITE).textSize(30)
                .rubberStampPosition(position).margin(x, y).build());
    }

    @Test
    public void linesStackUpFromTheBottomCorner() {
        Bitmap base = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.BLACK);

        // The trailing newline adds no empty line, since the single-line stamp below ends at the
        // same bottom.
        Bitmap left = stamp(base, "甲\n乙乙乙\n丙\n", RubberStampPosition.BOTTOM_LEFT, 20, -30);
        // The base stays all black, so addStamp draws on a new bitmap.
        assertNull(whiteBounds(base, 0, 400));
        Rect box = whiteBounds(left, 0, 400);
        assertEquals(20, box.left, 4);
        // A 300 px height with a −30 margin puts the last line's bottom near row 270.
        assertEquals(270, box.bottom, 10);
        assertTrue(box.toString(), box.height() > 75 && box.height() < 110);
        assertTrue(box.toString(), box.width() > 75 && box.width() < 100);
        Rect lastLine = whiteBounds(stamp(base, "丙", RubberStampPosition.BOTTOM_LEFT, 20, -30), 0, 400);
        assertEquals(box.bottom, lastLine.bottom);

        Bitmap right = stamp(base, "甲\n乙乙乙", RubberStampPosition.BOTTOM_RIGHT, -30, -30);
        Rect rightBox = whiteBounds(right, 0, 400);
        // A 400 px width with a −30 margin puts the right edge at 370.
        assertEquals(370, rightBox.right, 4);
        assertEquals(270, rightBox.bottom, 10);
        // The short first line ends where the long one does.
        Rect firstLine = whiteBounds(Bitmap.createBitmap(right, 0, rightBox.top, 400, 26), 0, 400);
        assertEquals(rightBox.right, firstLine.right, 3);
        assertTrue(firstLine.toString(), firstLine.width() < 40);
    }
}
