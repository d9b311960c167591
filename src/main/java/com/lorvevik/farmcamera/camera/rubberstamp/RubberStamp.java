package com.lorvevik.farmcamera.camera.rubberstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the text of a RubberStampConfig onto a copy of its base bitmap.
 */
public class RubberStamp {

    public RubberStamp(Context context) {
    }

    /**
     * Returns a mutable copy of the base bitmap with every line of the text drawn in the config's
     * colour and size. The lines stack upward from the bottom edge (the last line's descent sits
     * on the edge moved by the y margin); BOTTOM_LEFT starts each line at the x margin,
     * BOTTOM_RIGHT ends each line at the right edge moved by the x margin. A trailing "\n" adds
     * no line.
     */
    public Bitmap addStamp(RubberStampConfig config) {
        Bitmap result = config.getBaseBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(config.getTextColor());
        paint.setTextSize(config.getTextSize());

        String[] lines = config.getRubberStampString().split("\n");
        float lineHeight = paint.getFontSpacing();
        float lastBaseline = result.getHeight() + config.getYMargin() - paint.getFontMetrics().descent;
        for (int i = 0; i < lines.length; i++) {
            float y = lastBaseline - (lines.length - 1 - i) * lineHeight;
            float x = config.getRubberStampPosition() == RubberStampPosition.BOTTOM_RIGHT
                    ? result.getWidth() + config.getXMargin() - paint.measureText(lines[i])
                    : config.getXMargin();
            canvas.drawText(lines[i], x, y, paint);
        }
        return result;
    }
}
