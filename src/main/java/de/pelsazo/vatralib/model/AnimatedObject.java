package de.pelsazo.vatralib.model;

import de.pelsazo.vatralib.util.BoundingBoxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each {@code AnimatedObject} has {@link Sprite Sprites} grouped into {@link SpriteSequence SpriteSequences}. These
 * represent individual animation cycles (e.g. a walk or run sequence).
 */
public abstract class AnimatedObject<E extends Enum<E>> extends GraphicalObject {

    private static final Logger LOG = LogManager.getLogger(AnimatedObject.class);

    /**
     * Not final because clone() replaces it with the clone's own copy of the sequences.
     */
    Map<E, SpriteSequence> spriteSequences;
    private SpriteSequence currentSpriteSequence;
    private E currentSpriteSequenceKey;
    private boolean shouldBeRemoved = false;

    private final List<Rectangle> boundingBoxesWithFlipX = new ArrayList<>();
    private final List<Rectangle> boundingBoxesWithFlipY = new ArrayList<>();
    private final List<Rectangle> boundingBoxesWithFlipXAndFlipY = new ArrayList<>();


    public AnimatedObject(
            String filepath, int x, int y, int z, Map<E, SpriteSequence> sprites, List<Rectangle> boundingBoxes
    ) {
        super(filepath, x, y, z, boundingBoxes);
        // Each object gets its own SpriteSequence and Sprite instances, so objects built from the
        // same map do not share iterators or frame counters.
        this.spriteSequences = cloneSpriteSequences(sprites);

        // This must run before initializeDimensions, which reads the current sprite.
        // getInitialSpriteSequenceKey runs inside the constructor, before subclass field
        // initializers, so overrides must not rely on subclass fields.
        initializeCurrentSpriteSequence();
        initializeDimensions();

        // Boxes are checked against the width and height of the initial sequence's first sprite.
        validateBoundingBoxes();
        // This runs after the dimensions are known, because the mirror axes are half the width and
        // half the height.
        conditionallyPrepareFlippedBoundingBoxes();
    }

    /**
     * Without object-level bounding boxes, validation and flip preparation are skipped and the
     * flipped lists stay empty.
     */
    public AnimatedObject(String filepath, int x, int y, int z, Map<E, SpriteSequence> sprites) {
        super(filepath, x, y, z);
        this.spriteSequences = cloneSpriteSequences(sprites);

        initializeCurrentSpriteSequence();
        initializeDimensions();
    }

    public AnimatedObject(String filepath, int x, int y, Map<E, SpriteSequence> sprites, List<Rectangle> boundingBoxes) {
        super(filepath, x, y, boundingBoxes);
        this.spriteSequences = cloneSpriteSequences(sprites);

        initializeCurrentSpriteSequence();
        initializeDimensions();

        validateBoundingBoxes();
        conditionallyPrepareFlippedBoundingBoxes();
    }

    public AnimatedObject(String filepath, int x, int y, Map<E, SpriteSequence> sprites) {
        super(filepath, x, y);
        this.spriteSequences = cloneSpriteSequences(sprites);

        initializeCurrentSpriteSequence();
        initializeDimensions();
    }

    public AnimatedObject(String filepath, Map<E, SpriteSequence> sprites, List<Rectangle> boundingBoxes) {
        super(filepath, boundingBoxes);
        this.spriteSequences = cloneSpriteSequences(sprites);

        initializeCurrentSpriteSequence();
        initializeDimensions();

        validateBoundingBoxes();
        conditionallyPrepareFlippedBoundingBoxes();
    }

    public AnimatedObject(String filepath, Map<E, SpriteSequence> sprites) {
        super(filepath);
        this.spriteSequences = cloneSpriteSequences(sprites);

        initializeCurrentSpriteSequence();
        initializeDimensions();
    }


    /**
     * Only the values are cloned, and keys are reused. A null map throws NullPointerException from
     * forEach.
     */
    private Map<E, SpriteSequence> cloneSpriteSequences(Map<E, SpriteSequence> original) {
        Map<E, SpriteSequence> clone = new HashMap<>();
        original.forEach((k, v) -> clone.put(k, v.clone()));
        return clone;
    }

    /**
     * An initial key with no sequence raises IllegalArgumentException, so currentSpriteSequence is
     * never null after construction.
     */
    private void initializeCurrentSpriteSequence() {
        this.currentSpriteSequenceKey = getInitialSpriteSequenceKey();
        this.currentSpriteSequence = spriteSequences.get(currentSpriteSequenceKey);
        if (currentSpriteSequence == null)
            throw new IllegalArgumentException("No SpriteSequence found for initial key " + currentSpriteSequenceKey);
    }

    /**
     * getCurrentImageSection is called for its side effect of copying the section size into width
     * and height, so onDimensionsSet sees the final values.
     */
    private void initializeDimensions() {
        getCurrentImageSection();
        onDimensionsSet();
    }

    /**
     * A flipped list is filled only if some sprite in any sequence uses that flip, otherwise it
     * stays empty. Integer halving puts the axis at 32 for a width of 64 or 65.
     * super.getBoundingBoxes is used to get the unflipped object boxes rather than the
     * sprite-dependent override.
     */
    private void conditionallyPrepareFlippedBoundingBoxes() {
        List<Sprite> allSprites = getAllSprites();

        if (containsSpritesWithFlipX(allSprites))
            boundingBoxesWithFlipX.addAll(BoundingBoxUtil.flipHorizontally(super.getBoundingBoxes(), this.width / 2));

        if (containsSpritesWithFlipY(allSprites))
            boundingBoxesWithFlipY.addAll(BoundingBoxUtil.flipVertically(super.getBoundingBoxes(), this.height / 2));

        // The combined case applies the horizontal flip first and then the vertical one to the
        // result.
        if (containsSpritesWithFlipXAndFlipY(allSprites))
            boundingBoxesWithFlipXAndFlipY.addAll(BoundingBoxUtil.flipVertically(BoundingBoxUtil.flipHorizontally(
                    super.getBoundingBoxes(), this.width / 2), this.height / 2));
    }

    private List<Sprite> getAllSprites() {
        return this.spriteSequences.values().stream()
                .flatMap(s -> s.sprites.stream())
                .collect(Collectors.toList());
    }

    private static boolean containsSpritesWithFlipX(List<Sprite> allSprites) {
        return allSprites.stream().anyMatch(s -> s.flipX);
    }

    private static boolean containsSpritesWithFlipY(List<Sprite> allSprites) {
        return allSprites.stream().anyMatch(s -> s.flipY);
    }

    private static boolean containsSpritesWithFlipXAndFlipY(List<Sprite> allSprites) {
        return allSprites.stream().anyMatch(s -> s.flipX && s.flipY);
    }


    /**
     * Determines the key of the {@code SpriteSequence} that should be displayed when the object is created.
     */
    protected abstract E getInitialSpriteSequenceKey();

    /**
     * Returns the key of the current {@code SpriteSequence} of the object.
     */
    protected final E getCurrentSpriteSequenceKey() {
        return currentSpriteSequenceKey;
    }

    /**
     * Assigns the specified {@code SpriteSequence} to the object. If it is already the current sequence, it continues
     * to play. Otherwise, the old sequence is reset to its first sprite and the new one becomes current.
     */
    protected final void setCurrentSpriteSequence(E spriteSequenceKey) {
        SpriteSequence newSpriteSequence = spriteSequences.get(spriteSequenceKey);
        if (newSpriteSequence == null)
            throw new IllegalArgumentException("No SpriteSequence found for key " + spriteSequenceKey);
        this.currentSpriteSequenceKey = spriteSequenceKey;

        // Sequences are compared by identity, so setting the current key again keeps it playing.
        // The old sequence is rewound so it restarts from its first sprite when chosen again.
        if (newSpriteSequence != this.currentSpriteSequence) {
            this.currentSpriteSequence.restartAnimation();
            this.currentSpriteSequence = newSpriteSequence;
        }
    }

    /**
     * Called each time a {@code SpriteSequence} of type {@code CUSTOM} ends.
     */
    @SuppressWarnings("EmptyMethod")
    protected void onCustomSequenceFinished() {
    }

    /**
     * Changes the sprite of the current animation sequence if the duration of the current sprite is exceeded.
     */
    public final void advanceAnimation() {
        // A finished LOOP sequence restarts itself, so only REMOVE and CUSTOM sequences stay
        // finished. For CUSTOM the hook then fires on every later call while that sequence is
        // current.
        this.currentSpriteSequence.updateCurrentSprite();
        if (currentSpriteSequence.sequenceFinished) {
            LOG.debug(
                    "SpriteSequence with [type={}, key={}] of object with [vatraId={}] ended",
                    currentSpriteSequence.type, currentSpriteSequenceKey, getId()
            );

            if (currentSpriteSequence.type == SpriteSequenceType.CUSTOM) {
                onCustomSequenceFinished();
            } else if (currentSpriteSequence.type == SpriteSequenceType.REMOVE) {
                // Nothing shown ever resets this flag, so once set it stays true.
                this.shouldBeRemoved = true;
            }
        }
    }

    /**
     * Provides information of the image section of the sprite currently played in the animation. The coordinates are
     * relative to the origin of the image, so {@code (0,0)} is the top-left corner of the image. For example, if you
     * cuted out a rectangle with a corner in the top-right of the image, its size would be 200x200 pixels, and x would
     * be set to image-width minus 200.
     */
    public final Rectangle getCurrentImageSection() {
        // This getter also writes width and height, so the object's size follows the current
        // sprite each time it is called.
        Rectangle imageSection = currentSpriteSequence.currentSprite.imageSection;
        this.width = imageSection.getWidth();
        this.height = imageSection.getHeight();
        return imageSection;
    }

    /**
     * Returns a boolean indicating whether the current image section should be flipped (mirrored) along its x
     * axis, as indicated by the current sprite's {@code flipX}.
     */
    public boolean isFlipX() {
        return this.currentSpriteSequence.currentSprite.flipX;
    }

    /**
     * Returns a boolean indicating whether the current image section should be flipped (mirrored) along its y
     * axis, as indicated by the current sprite's {@code flipY}.
     */
    public boolean isFlipY() {
        return this.currentSpriteSequence.currentSprite.flipY;
    }

    /**
     * Returns {@code true} if the current {@code SpriteSequence}'s type is {@link SpriteSequenceType#REMOVE} and the
     * current {@code SpriteSequence} has finished.
     */
    public boolean shouldBeRemoved() {
        return shouldBeRemoved;
    }

    @Override
    List<Rectangle> getBoundingBoxes() {
        // Sprite boxes take precedence and are already flipped by the Sprite constructor.
        // Otherwise the pre-flipped object lists are chosen from the current sprite's flags, and
        // with no flags the plain boxes are returned.
        List<Rectangle> spriteBoundingBoxes = currentSpriteSequence.currentSprite.getBoundingBoxes();
        if (!spriteBoundingBoxes.isEmpty())
            return spriteBoundingBoxes;

        if (isFlipX() && isFlipY())
            return boundingBoxesWithFlipXAndFlipY;

        else if (isFlipX())
            return boundingBoxesWithFlipX;

        else if (isFlipY())
            return boundingBoxesWithFlipY;

        return super.getBoundingBoxes();
    }

    @Override
    @SuppressWarnings("unchecked")
    public AnimatedObject<E> clone() {
        // super.clone gives the copy a new id. Its sequences are cloned again, and the copy always
        // starts at the initial sequence's first sprite, whatever the original was showing.
        AnimatedObject<E> clone = (AnimatedObject<E>) super.clone();

        clone.spriteSequences = cloneSpriteSequences(this.spriteSequences);

        clone.initializeCurrentSpriteSequence();
        clone.initializeDimensions();
        return clone;
    }
}
