/*
 * Tests transitions that move a GraphicalObject along x, their argument checks, and Delay.
 * xValuesUntilFinished inits a transition, then applies it and records x until it finishes, so
 * results list every emitted value.
 */
package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.model.GraphicalObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TransitionTest {

    private final GraphicalObject object = new GraphicalObject("images/player.png");

    @Test
    void aLinearTransitionEmitsBothEndsAndStopsAtTheEndInEitherDirection() {
        // Values are rounded: 10 to 0 in 4 frames steps by 10/3, giving 10, 7, 3, 0.
        assertEquals(List.of(0, 25, 50, 75, 100), xValuesUntilFinished(new XTransition(0, 100, 5, object)));
        assertEquals(List.of(10, 7, 3, 0), xValuesUntilFinished(new XTransition(10, 0, 4, object)));
        assertEquals(List.of(0, 1, 1, 2, 3, 3, 4), xValuesUntilFinished(new XTransition(0, 4, 7, object)));
    }

    @Test
    void durationsOfOneFrameEqualValuesAndOpacitiesOutsideZeroToHundredAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new XTransition(0, 10, 1, object));
        assertThrows(IllegalArgumentException.class, () -> new YTransition(5, 5, 10, object));
        // A transition without a target object is refused.
        assertThrows(IllegalArgumentException.class, () -> new XTransition(0, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> new OpacityTransition(-1, 50, 10, object));
        assertThrows(IllegalArgumentException.class, () -> new OpacityTransition(0, 101, 10, object));
        assertThrows(IllegalArgumentException.class, () -> new TotalOpacityTransition(101, 0, 10));
        assertThrows(IllegalArgumentException.class, () -> new TotalOpacityTransition(0, -1, 10));
        // Opacity endpoints 0 and 100 and a duration of 2 are accepted.
        new OpacityTransition(0, 100, 2, object);
        new TotalOpacityTransition(100, 0, 2);
    }

    @Test
    void aCyclicTransitionRunsBothLegsAndItsDelaysOnceOrInALoop() {
        // With a callback the cycle runs once and 25 x values are recorded before it finishes.
        assertEquals(25, xValuesUntilFinished(new CyclicXTransition(0, 90, 10, 5, () -> {}, object)).size());

        Transition loop = new CyclicXTransition(0, 90, 10, 5, object);
        loop.init();
        List<Integer> xs = new ArrayList<>();
        for (int step = 0; step < 32; step++) {
            loop.apply();
            xs.add(object.getX());
            // Without a callback the cycle repeats and never reports finished.
            assertFalse(loop.isFinished());
        }
        // Each leg takes 10 frames in steps of 10 and each pause holds 5 frames, so a cycle is 30
        // frames: indices 9 and 14 sit at 90, 24 and 29 at 0, and 31 is at 10 in the next cycle.
        assertEquals(List.of(0, 10, 90, 90, 0, 0, 10), List.of(xs.get(0), xs.get(1), xs.get(9), xs.get(14), xs.get(24), xs.get(29), xs.get(31)));
    }

    @Test
    void aDelayLastsOneFrameMoreThanItSkips() {
        // An array so the lambda can change the count.
        int[] runs = {0};
        Delay delay = new Delay(2, () -> runs[0]++);
        delay.init();
        delay.apply();
        delay.apply();
        assertEquals(0, runs[0]);
        // The third apply of a two-frame delay finishes it and runs the action once.
        delay.apply();
        assertTrue(delay.isFinished());
        assertEquals(1, runs[0]);
    }

    /**
     * The do-while records x after the first apply, and the cap of 100 stops a transition that
     * never finishes.
     */
    private List<Integer> xValuesUntilFinished(Transition transition) {
        List<Integer> values = new ArrayList<>();
        transition.init();
        do {
            transition.apply();
            values.add(object.getX());
        } while (!transition.isFinished() && values.size() < 100);
        return values;
    }
}
