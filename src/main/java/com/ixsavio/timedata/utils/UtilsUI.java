package com.ixsavio.timedata.utils;

import android.graphics.Color;

public class UtilsUI {
    /**
     * Multiplies each colour channel by the factor and keeps the alpha, so 0.8 gives a colour 20 %
     * darker.
     */
    public static int darker(int color, double factor) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }
}
