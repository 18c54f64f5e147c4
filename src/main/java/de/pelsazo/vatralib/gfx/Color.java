/*
 * Immutable RGB color whose components stay within 0 to 255, built from three ints or parsed from
 * a '#RRGGBB' hex string. Both factories go through the private constructor, so every instance,
 * the constants included, passes the same range check. toString writes the hex form that
 * of(String) reads back, so a color round-trips through its string. equals and hashCode compare
 * the three components, so colors can serve as map keys.
 */
package de.pelsazo.vatralib.gfx;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Color {

    public static final Color BLACK = Color.of(0, 0, 0);
    public static final Color DARK_GRAY = Color.of(85, 85, 85);
    public static final Color LIGHT_GRAY = Color.of(170, 170, 170);
    public static final Color WHITE = Color.of(255, 255, 255);

    public static final Color RED = Color.of(255, 0, 0);
    public static final Color GREEN = Color.of(0, 255, 0);
    public static final Color BLUE = Color.of(0, 0, 255);
    public static final Color YELLOW = Color.of(255, 255, 0);
    public static final Color MAGENTA = Color.of(255, 0, 255);
    public static final Color CYAN = Color.of(0, 255, 255);
    public static final Color ORANGE = Color.of(255, 127, 0);

    /**
     * Each %02X prints one component as two uppercase hex digits, e.g. (255, 127, 0) gives
     * #FF7F00.
     */
    private static final String ENCODING_FORMAT = "#%02X%02X%02X";
    /**
     * Accepts either letter case, but it is used with matches(), so the whole string must be '#'
     * plus exactly six hex digits with nothing else around it.
     */
    private static final String DECODING_REGEX = "#([\\da-fA-F]{6})";

    private final int redComponent;
    private final int greenComponent;
    private final int blueComponent;

    private Color(final int red, final int green, final int blue) {
        // Rejects the whole triplet if any one component is out of range, e.g. of(256, 0, 0)
        // throws.
        if(outsideRange(red) || outsideRange(green) || outsideRange(blue))
            throw new IllegalArgumentException(String.format("Illegal RGB values (%d,%d,%d): allowed range for each color component value is 0 to 255", red, green, blue));

        this.redComponent = red;
        this.greenComponent = green;
        this.blueComponent = blue;
    }

    private static boolean outsideRange(final int value) {
        return (value < 0) || (value > 255);
    }

    public static Color of(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }

    public static Color of(final String colorString) {
        // handleIllegalColorString always throws, so a null argument stops here and never reaches
        // the matcher.
        if(colorString == null)
            handleIllegalColorString(null);

        final Matcher hexTripletDecoder = Pattern.compile(DECODING_REGEX).matcher(colorString);
        if(!hexTripletDecoder.matches())
            handleIllegalColorString(colorString);

        final String hexTriplet = hexTripletDecoder.group(1);
        if((hexTriplet == null) || (hexTriplet.length() != 6))
            handleIllegalColorString(colorString);

        // Each digit pair is read in base 16, e.g. "#1a2B3c" yields red 26, green 43 and blue 60,
        // which always fall within 0 to 255.
        final int red = Integer.parseInt(hexTriplet.substring(0, 2), 16);
        final int green = Integer.parseInt(hexTriplet.substring(2, 4), 16);
        final int blue = Integer.parseInt(hexTriplet.substring(4, 6), 16);
        return of(red, green, blue);
    }

    private static void handleIllegalColorString(final String colorString) {
        throw new IllegalArgumentException("Illegal color string \"" + colorString + "\", color strings must be formatted as hex triplets preceded with '#'");
    }

    public int getRedComponent() {
        return redComponent;
    }

    public int getGreenComponent() {
        return greenComponent;
    }

    public int getBlueComponent() {
        return blueComponent;
    }

    @Override
    public String toString() {
        return String.format(ENCODING_FORMAT, redComponent, greenComponent, blueComponent);
    }

    @Override
    public boolean equals(final Object o) {
        if(this == o) return true;
        if((o == null) || (getClass() != o.getClass())) return false;
        final Color color = (Color) o;
        return (redComponent == color.redComponent) && (greenComponent == color.greenComponent) && (blueComponent == color.blueComponent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(redComponent, greenComponent, blueComponent);
    }
}
