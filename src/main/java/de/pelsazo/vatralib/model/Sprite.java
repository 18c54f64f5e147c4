package de.pelsazo.vatralib.model;

import de.pelsazo.vatralib.util.BoundingBoxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents a frame in the animation. It holds the image section and defines how long the frame is shown.
 */
public final class Sprite implements Cloneable {

    final int durationInFrames;
    final Rectangle imageSection;
    final boolean flipX;
    final boolean flipY;

    /**
     * A counter for the number of frames this sprite has been active.
     */
    int frameCounter = 0;

    /**
     * Axis aligned rectangles indicating the areas of this sprite that should trigger collision events with other
     * entities. It should fit completely into the sprite's outline, i.e. its {@link Sprite#imageSection} dimensions.
     */
    private final List<Rectangle> boundingBoxes = new ArrayList<>();


    /**
     * Creates an {@code Sprite} with the following parameters:
     *
     * @param durationInFrames The number of frames this sprite will be active
     * @param rectangle        Outline of the image section representing this sprite, i.e. the part that is cut out of
     *                         the image and which is displayed.
     * @param boundingBoxes    Collision-relevant boxes. Defined relative to the outline of the image section, i.e.
     *                         {@code (0,0)} is the top-left corner of this sprite's image, or relative to the whole
     *                         image.
     */
    public Sprite(int durationInFrames, Rectangle rectangle, List<Rectangle> boundingBoxes, boolean flipX, boolean flipY) {
        // Durations below 1 are rejected, so every sprite is shown for at least one update.
        if (durationInFrames <= 0)
            throw new IllegalArgumentException("Sprite duration must be a positive integer");

        if (rectangle == null)
            throw new IllegalArgumentException("A Sprite must have an imageSection");

        this.durationInFrames = durationInFrames;
        this.imageSection = rectangle;

        // Boxes are first validated against the unflipped section, then flipped, and stored
        // already flipped. applyFlips takes the flags as parameters because the fields are
        // assigned only afterwards.
        if (boundingBoxes != null)
            this.boundingBoxes.addAll(applyFlips(normalizeAndValidateBoundingBoxes(boundingBoxes), flipX, flipY));

        this.flipX = flipX;
        this.flipY = flipY;
    }

    private List<Rectangle> applyFlips(List<Rectangle> boundingBoxes, boolean flipX, boolean flipY) {
        List<Rectangle> result = boundingBoxes;

        // The mirror axis is half the section width, e.g. 16 for a 32-pixel-wide section.
        if (flipX)
            result = BoundingBoxUtil.flipHorizontally(result, this.imageSection.getWidth() / 2);

        if (flipY)
            result = BoundingBoxUtil.flipVertically(result, this.imageSection.getHeight() / 2);

        return result;
    }

    /**
     * Takes the bounding boxes specified relative to either the sprite image or the sprite coordinate system,
     * converts them if necessary and validates that each bounding box is within the sprite box.
     */
    private List<Rectangle> normalizeAndValidateBoundingBoxes(List<Rectangle> boundingBoxes) {
        Rectangle outline = new Rectangle(0, 0, imageSection.getWidth(), imageSection.getHeight());

        return boundingBoxes.stream()
                .map(box -> normalizeAndValidateBoundingBox(box, outline))
                .collect(Collectors.toList());
    }

    private Rectangle normalizeAndValidateBoundingBox(Rectangle box, Rectangle outline) {
        // A box that fits the sprite outline is taken as sprite-relative, even if it was meant as
        // image coordinates. Only otherwise is it converted.
        if (outline.contains(box))
            return box;

        Rectangle translatedBox = convertFromImageCoordinatesToSpriteCoordinates(box);
        if (outline.contains(translatedBox))
            return translatedBox;

        throw new IllegalArgumentException("Bounding box " + box + " is outside " + Sprite.class.getSimpleName() + "'s outline " + outline);
    }

    private Rectangle convertFromImageCoordinatesToSpriteCoordinates(Rectangle box) {
        // Example: for a section at (64,0), the image box (70,4,8,8) becomes (6,4,8,8).
        return box.addCoordinates(-imageSection.getX(), -imageSection.getY());
    }

    public Sprite(int durationInFrames, Rectangle rectangle, List<Rectangle> boundingBoxes) {
        this(durationInFrames, rectangle, boundingBoxes, false, false);
    }

    public Sprite(int durationInFrames, Rectangle rectangle, boolean flipX, boolean flipY) {
        this(durationInFrames, rectangle, null, flipX, flipY);
    }

    public Sprite(int durationInFrames, Rectangle rectangle) {
        this(durationInFrames, rectangle, null, false, false);
    }

    /**
     * Increments the {@link Sprite#frameCounter} and returns if the {@link Sprite#durationInFrames} has
     * been exceeded.
     */
    boolean hasDurationBeenExceeded() {
        // Pre-increment: with a duration of 3, calls one to three return false, and the fourth
        // returns true and resets the counter to 0.
        if (++this.frameCounter > this.durationInFrames) {
            this.frameCounter = 0;
            return true;
        }
        return false;
    }

    List<Rectangle> getBoundingBoxes() {
        return this.boundingBoxes;
    }

    @Override
    protected Sprite clone() {
        try {
            Sprite clone = (Sprite) super.clone();
            // Only the counter is reset. The image section and bounding box list are shared with
            // the original.
            clone.frameCounter = 0;
            return clone;

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cloning of " + getClass().getSimpleName() + " failed", e);
        }
    }
}
