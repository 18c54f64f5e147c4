package de.pelsazo.vatralib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Position, drawing layer, size, opacity and collision boxes of a drawable resource. Boxes are
 * relative to the object's top-left corner.
 */
public class GraphicalObject extends ResourceObject {
    public static final int MIN_OPACITY = 0;
    public static final int MAX_OPACITY = 100;

    /**
     * X-coordinate of the upper left boundary of the object
     */
    protected int x;

    /**
     * Y-coordinate of the upper left boundary of the object
     */
    protected int y;

    /**
     * The object's z-coordinate or its order of elevation compared to other entities. Determines the order in which
     * graphical objects are drawn, where a higher value indicates a higher layer (i.e. appears in front of other
     * objects with lower z-values).
     */
    protected final int z;

    /**
     * Width of object in game world
     */
    protected int width;

    /**
     * Height of object in game world
     */
    protected int height;

    /**
     * The object's opacity. Everything in its graphical representation will appear with this opacity applied. It can
     * range from {@link GraphicalObject#MIN_OPACITY} (fully transparent) to {@link GraphicalObject#MAX_OPACITY} (fully
     * opaque).
     */
    private int opacity;

    /**
     * Axis aligned rectangles indicating the areas of this object that should trigger collision events with other
     * objects. It should fit completely into the object's outline, i.e. its width and height defined by {@link
     * GraphicalObject#width} and {@link GraphicalObject#height}.
     */
    private final List<Rectangle> boundingBoxes = new ArrayList<>();


    /**
     * Creates a GraphicalObject with the passed function parameters. The opacity defaults to
     * {@link #MAX_OPACITY}.
     *
     * @param filepath      The path of an image or tileset image
     * @param x             starting x-coordinate
     * @param y             starting y-coordinate
     * @param z             z-coordinate (drawing layer)
     * @param boundingBoxes {@link List} of {@link Rectangle}s to be used as bounding boxes.
     */
    public GraphicalObject(String filepath, int x, int y, int z, List<Rectangle> boundingBoxes) {
        super(filepath);
        this.x = x;
        this.y = y;
        this.z = z;
        this.opacity = MAX_OPACITY;

        // Null means no boxes. The caller's list is copied, so adding to it later has no effect
        // here.
        if (boundingBoxes != null)
            this.boundingBoxes.addAll(boundingBoxes);
    }

    public GraphicalObject(String filepath, int x, int y, int z) {
        this(filepath, x, y, z, null);
    }

    public GraphicalObject(String filepath, int x, int y, List<Rectangle> boundingBoxes) {
        this(filepath, x, y, 0, boundingBoxes);
    }

    public GraphicalObject(String filepath, int x, int y) {
        this(filepath, x, y, 0);
    }

    public GraphicalObject(String filepath, List<Rectangle> boundingBoxes) {
        this(filepath, 0, 0, 0, boundingBoxes);
    }

    public GraphicalObject(String filepath) {
        this(filepath, 0, 0, 0);
    }


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // Values are clamped to the range, e.g. 150 becomes 100 and -5 becomes 0.
        this.opacity = Math.max(MIN_OPACITY, Math.min(MAX_OPACITY, opacity));
    }


    /**
     * Validates if all bounding boxes lie inside the object's outline.
     */
    public void validateBoundingBoxes() {
        // A zero width or height means the size is not known yet, so validation is skipped instead
        // of rejecting every box.
        if (width == 0 || height == 0)
            return;

        // The outline sits at the origin because the boxes are stored relative to the object, not
        // the world.
        Rectangle outline = new Rectangle(0, 0, width, height);
        Optional<Rectangle> potentialIllegalBox = boundingBoxes.stream()
                .filter(box -> !outline.contains(box)).findAny();
        if (potentialIllegalBox.isPresent()) {
            Rectangle illegalBox = potentialIllegalBox.get();
            throw new IllegalArgumentException("Bounding box " + illegalBox + " is outside object's outline " + outline);
        }
    }

    /**
     * Package-private and overridden by AnimatedObject. getCurrentBoundingBoxes goes through that
     * override.
     */
    List<Rectangle> getBoundingBoxes() {
        return this.boundingBoxes;
    }

    /**
     * Returns a list of {@link Rectangle Rectangles} representing this entity's hit boxes including their current
     * position, eligible for collision detection.
     */
    public List<Rectangle> getCurrentBoundingBoxes() {
        // Each box is shifted by the object's x and y to give world coordinates. A new list is
        // built on every call.
        return getBoundingBoxes().stream()
                .map(r -> r.addCoordinates(x, y))
                .collect(Collectors.toList());
    }

    /**
     * Indicates the usual position and size of this entity, e.g. for triggering out-of-sight events.
     */
    public Rectangle getOutline() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * Called after the width and height of this {@code GraphicalObject} are set.
     */
    @SuppressWarnings("EmptyMethod")
    public void onDimensionsSet() {
    }

    /**
     * Only initialize() sets this, so overrides must call super.initialize() for isInitialized to
     * report true.
     */
    private boolean initialized = false;

    /**
     * Override to perform post-construction initialization.
     */
    public void initialize() {
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }


    @Override
    public GraphicalObject clone() {
        return (GraphicalObject) super.clone();
    }
}
