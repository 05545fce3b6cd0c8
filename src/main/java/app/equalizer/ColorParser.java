/*
 * Converts a hex color string into a packed ARGB int through Color.argb. A single leading "#" is
 * removed, then the number of remaining digits picks how the string is split into channels.
 * Non-hex characters make Integer.parseInt throw a NumberFormatException that is not caught here,
 * and a null string throws on startsWith.
 */
package app.equalizer;

import android.graphics.Color;

public abstract class ColorParser {

    private static final String SHARP_SIGN = "#";

    /**
     * Parses a hex color string, with or without a leading "#", into its
     * corresponding {@link Color} value.
     */
    public static int parseHexColor(String colorString) {
        // Only one "#" is removed; in "##fff" the second "#" stays and reaches parseInt.
        if (colorString.startsWith(SHARP_SIGN)) {
            colorString = colorString.substring(1);
        }
        int alpha, red, green, blue;
        switch (colorString.length()) {
            // An empty string, or "#" alone, gives opaque black.
            case 0:
                red = 0;
                green = 0;
                blue = 0;
                alpha = 255;
                break; 
            case 1:
            case 2:
                blue = Integer.parseInt(colorString, 16);
                green = 0;
                red = 0;
                alpha = 255;
                break;
            case 3: // "rgb", one hex digit per channel
                red = Integer.parseInt(colorString.substring(0, 1), 16);
                green = Integer.parseInt(colorString.substring(1, 2), 16);
                blue = Integer.parseInt(colorString.substring(2, 3), 16);
                alpha = 255;
                break;
            case 4: // "ggbb"
                alpha = 255;
                red = 0;
                green = Integer.parseInt(colorString.substring(0, 2), 16);
                blue = Integer.parseInt(colorString.substring(2, 4), 16);
                break;
            case 5:
                alpha = 255;
                red = Integer.parseInt(colorString.substring(0, 1), 16);
                green = Integer.parseInt(colorString.substring(1, 3), 16);
                blue = Integer.parseInt(colorString.substring(3, 5), 16);
                break;
            // For example, "#ff8000" gives alpha 255, red 255, green 128, blue 0.
            case 6: // "#rrggbb"
                alpha = 255;
                red = Integer.parseInt(colorString.substring(0, 2), 16);
                green = Integer.parseInt(colorString.substring(2, 4), 16);
                blue = Integer.parseInt(colorString.substring(4, 6), 16);
                break;
            case 7: // "arrggbb"
                alpha = Integer.parseInt(colorString.substring(0, 1), 16);
                red = Integer.parseInt(colorString.substring(1, 3), 16);
                green = Integer.parseInt(colorString.substring(3, 5), 16);
                blue = Integer.parseInt(colorString.substring(5, 7), 16);
                break;
            // For example, "#80ff0000" gives alpha 128 with red 255 and green and blue 0.
            case 8: // "#aarrggbb"
                alpha = Integer.parseInt(colorString.substring(0, 2), 16);
                red = Integer.parseInt(colorString.substring(2, 4), 16);
                green = Integer.parseInt(colorString.substring(4, 6), 16);
                blue = Integer.parseInt(colorString.substring(6, 8), 16);
                break;
            // More than 8 digits are not parsed at all and give opaque white.
            default:  // invalid format
                return Color.WHITE;
        }
        return Color.argb(alpha, red, green, blue);
    }
}
