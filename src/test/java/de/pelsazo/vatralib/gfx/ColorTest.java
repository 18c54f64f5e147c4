/*
 * Tests Color's parsing and range checks. A mixed-case "#rrggbb" string gives its components as 0
 * to 255, equals the ORANGE constant and prints back in upper case. Out-of-range components and
 * malformed strings are refused with IllegalArgumentException.
 */
package de.pelsazo.vatralib.gfx;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ColorTest {

    @Test
    void hexTripletsInEitherCaseGiveTheirComponents() {
        // fF gives 255, 7f gives 127 and 00 gives 0; case must not matter.
        Color orange = Color.of("#fF7f00");
        assertEquals(List.of(255, 127, 0),
                List.of(orange.getRedComponent(), orange.getGreenComponent(), orange.getBlueComponent()));
        assertEquals(Color.ORANGE, orange);
        assertEquals("#FF7F00", orange.toString());
    }

    @Test
    void componentsOutOfRangeAndMalformedStringsAreRefused() {
        // 256 is one above the top of the range and -1 one below its bottom.
        assertThrows(IllegalArgumentException.class, () -> Color.of(256, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> Color.of(0, -1, 0));
        // Arrays.asList is used because it accepts the null entry. The bad strings are: no '#',
        // five digits, seven digits, a leading space and non-hex letters. String.valueOf turns
        // each one, null included, into the failure message.
        Arrays.asList(null, "ff7f00", "#ff7f0", "#ff7f000", " #ff7f00", "#gg7f00").forEach(bad ->
                assertThrows(IllegalArgumentException.class, () -> Color.of(bad), String.valueOf(bad)));
    }
}
