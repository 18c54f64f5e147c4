package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.model.Dimensions;
import de.pelsazo.vatralib.model.Rectangle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Graphics engine binding based on JavaFX.
 * @see GfxBinding
 */
public class JavaFxGfxBinding extends Application implements GfxBinding {
    // Logging instance
    private static final Logger LOG = LogManager.getLogger(JavaFxGfxBinding.class);

    // Startup Latch - used to signal the main Thread that the JavaFX Toolkit has been initialized
    private static final CountDownLatch TOOLKIT_INITIALIZED_SIGNAL = new CountDownLatch(1);

    // Caches to hold loaded images, JavaFX ImageViews, JavaFX Regions and JavaFX Rectangle2Ds
    // The image cache is a ConcurrentHashMap because retrieveImageDimensions and clear use it from the game's thread.
    private static final Map<String, Image> IMAGE_MAP = new ConcurrentHashMap<>();
    private static final Map<Long, ImageView> IMAGE_VIEW_MAP = new HashMap<>();
    private static final Map<Long, Region> REGION_MAP = new HashMap<>();
    private static final Map<Rectangle, Rectangle2D> RECTANGLE_MAP = new HashMap<>();

    // Utility objects for dealing with key events
    private static final Map<KeyCode, Key> KEYCODE_MAP = initKeyCodeMap();
    private static final Map<Key, Boolean> KEYSTATE_MAP = initKeyStateMap();

    // Content pane holding the game objects and root of the scene graph
    static final Pane CONTENT_PANE = new Pane();
    private static final Pane ROOT_PANE = new Pane();

    // Curtain regions are used to fill the voids that remain to the left and the right (or above and below) of the
    // content pane if the game area doesn't completely fill the window.
    private static final Region CURTAIN_1 = new Region();
    private static final Region CURTAIN_2 = new Region();

    private static Stage STAGE;
    static Scene SCENE;

    // Dimensions of the current window
    private static double currentWindowWidth;
    private static double currentWindowHeight;

    // Dimensions of the logical game world
    private static double worldWidth;
    private static double worldHeight;

    // Whether the application is currently running in fullscreen mode
    private static boolean fullScreenMode = false;

    private static Map<KeyCode, Key> initKeyCodeMap() {
        final Map<KeyCode, Key> result = new HashMap<>();
        // Every Key constant's name must also be a KeyCode constant name, because KeyCode.valueOf
        // throws on an unknown name and would then fail class initialisation.
        Arrays.stream(Key.values()).forEach(k -> result.put(KeyCode.valueOf(k.name()), k));
        return result;
    }

    private static Map<Key, Boolean> initKeyStateMap() {
        // A ConcurrentHashMap, because the key handlers write on the JavaFX Application Thread
        // while isKeyPressed and isAnyKeyPressed read from the game's thread.
        final Map<Key, Boolean> result = new ConcurrentHashMap<>();
        Arrays.stream(Key.values()).forEach(k -> result.put(k, false));
        return result;
    }

    private static void updateKeyStateMap(final KeyCode keyCode, final boolean isPressed) {
        // Key codes with no Key counterpart all land on Key.UNDEFINED, so its state reflects
        // whichever unmapped key changed last.
        Key key = KEYCODE_MAP.getOrDefault(keyCode, Key.UNDEFINED);
        KEYSTATE_MAP.put(key, isPressed);
    }

    @Override
    public void createWindow(final String windowTitle,
                             final int width,
                             final int height,
                             final Color backgroundColor,
                             final boolean fullscreen) {
        LOG.info("Starting JavaFX Application Thread");
        // Application.launch blocks until the application exits and can only be called once per
        // JVM, so it runs on its own thread and this method returns once start() counts the latch
        // down.
        try {
            // Launch toolkit in separate Thread
            new Thread(() -> Application.launch(JavaFxGfxBinding.class, windowTitle,
                    Integer.toString(width), Integer.toString(height), backgroundColor.toString(),
                    Boolean.toString(fullscreen)), "JavaFx Starter Thread").start();
            // Wait until toolkit is initialized before returning
            TOOLKIT_INITIALIZED_SIGNAL.await();
        } catch (InterruptedException e) {
            // If interrupted before the latch opens, this returns with SCENE possibly still null,
            // and the setters below then throw IllegalStateException.
            LOG.error("JavaFx Starter Thread got interrupted", e);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setBackgroundColor(final Color color) {
        // SCENE is assigned in start() before the latch opens, so after createWindow returns
        // normally this check passes.
        if (SCENE == null) {
            throw new IllegalStateException(
                    "Can't set background color yet - createWindow needs to be called first");
        }
        // Must be executed inside JavaFX Application Thread because of GUI operation
        Platform.runLater(() -> SCENE.setFill(convertColorString(color.toString())));
    }

    private static Paint convertColorString(final String colorString) {
        return Paint.valueOf(colorString);
    }

    @Override
    public void setFullscreen(final boolean fullscreenMode) {
        if (SCENE == null) {
            throw new IllegalStateException(
                    "Can't set fullscreen mode yet - createWindow needs to be called first");
        }
        fullScreenMode = fullscreenMode;
        // Must be executed inside JavaFX Application Thread because of GUI operation
        Platform.runLater(() -> {
            // The cursor is hidden only while in fullscreen.
            SCENE.setCursor(fullscreenMode ? Cursor.NONE : Cursor.DEFAULT);
            STAGE.setFullScreen(fullscreenMode);
        });
    }

    @Override
    public void setTotalOpacity(final int opacity) {
        // Opacity is a percentage clamped to 0..100, e.g. 150 becomes 1.0 and 40 becomes 0.4.
        Platform.runLater(() -> CONTENT_PANE.setOpacity(Math.max(MIN_OPACITY, Math.min(MAX_OPACITY, opacity)) / 100.));
    }

    @Override
    public void beginFrame() {
        LOG.trace("Starting new frame");
    }

	@Override
	public void finishFrame() {
		LOG.trace("Current frame finished");
	}

    @Override
    public Dimensions retrieveImageDimensions(final String filepath) {
        final Image image = retrieveImage(filepath);
        // Runs on the caller's thread and shares the image cache with the drawing code, so a file
        // measured here is not loaded again when drawn.
        return new Dimensions((int) image.getWidth(), (int) image.getHeight());
    }

    @Override
    public void drawImage(final long id, final String filepath, final int x, final int y,
                          final int z, final int opacity) {
        Platform.runLater(() -> {
            final ImageView imageView = retrieveImageView(id, filepath);
            imageView.setX(x);
            imageView.setY(y);
            // JavaFX renders lower viewOrder in front, so negating z puts higher z values on top.
            imageView.setViewOrder(-z);
            // Opacity is a percentage, e.g. 50 gives 0.5.
            imageView.setOpacity(opacity / 100.);
            imageView.setVisible(true);
        });
    }

    @Override
    public void drawFilledArea(final long id, final String filepath, final int x, final int y,
                               final int z, final int width, final int height, final int opacity) {
        Platform.runLater(() -> {
            final Region region = retrieveRegion(id, filepath);
            region.setLayoutX(x);
            region.setLayoutY(y);
            region.setViewOrder(-z);
            region.setOpacity(opacity / 100.);
            region.setPrefSize(width, height);
            region.setVisible(true);
        });
    }

    @Override
    public void drawImageSection(final long id,
                                 final String filepath,
                                 final Rectangle imageSection,
                                 final int x,
                                 final int y,
                                 final int z,
                                 final int opacity,
                                 final boolean flipX,
                                 final boolean flipY) {
        Platform.runLater(() -> {
            final ImageView imageView = retrieveImageView(id, filepath);
            imageView.setX(x);
            imageView.setY(y);
            imageView.setViewOrder(-z);
            imageView.setOpacity(opacity / 100.);
            imageView.setViewport(retrieveRectangle2D(imageSection));
            // A scale of -1 mirrors around the node's centre, so the x/y position is unchanged by
            // flipping.
            imageView.setScaleX(flipX ? -1 : 1);
            imageView.setScaleY(flipY ? -1 : 1);
            imageView.setVisible(true);
        });
    }

    @Override
    public void removeObject(final long id) {
        Platform.runLater(() -> {
            Node node = null;
            // An id is looked up as an ImageView first; only if none exists is it treated as a
            // Region.
            if (IMAGE_VIEW_MAP.containsKey(id)) {
                node = IMAGE_VIEW_MAP.remove(id);
            } else if (REGION_MAP.containsKey(id)) {
                node = REGION_MAP.remove(id);
            }
            if (node != null) {
                CONTENT_PANE.getChildren().remove(node);
            } else {
                LOG.warn("Image object with [id={}] could not be found", id);
            }
        });
    }

    @Override
    public boolean supportsZOrdering() {
        return true;
    }

    @Override
    public String[] getSupportedFileFormats() {
        return new String[]{"bmp", "gif", "jpg", "jpeg", "png"};
    }

    @Override
    public void clear() {
        // The node caches are emptied on the JavaFX thread together with the nodes, after the draws
        // queued before this call, so later draws with the same ids create new nodes.
        Platform.runLater(() -> {
            LOG.debug("Clearing ImageView cache");
            IMAGE_VIEW_MAP.clear();
            LOG.debug("Clearing Rectangle cache");
            RECTANGLE_MAP.clear();
            LOG.debug("Clearing Region cache");
            REGION_MAP.clear();

            LOG.debug("Unregistering all Nodes");
            unregisterAllNodes();
        });
        LOG.debug("Clearing Image cache");
        IMAGE_MAP.clear();
    }

    @Override
    public boolean isKeyPressed(final Key key) {
        return KEYSTATE_MAP.getOrDefault(key, false);
    }

    @Override
    public boolean isAnyKeyPressed() {
        // Key.UNDEFINED counts too, so an unmapped key held down makes this true.
        return KEYSTATE_MAP.containsValue(true);
    }

    /**
     * Returns an ImageView that is associated with a certain ID. If a ImageView already exists for that ID, it gets
     * returned. If not, an ImageView is created with the given Image. Any further calls using the same ID will always
     * return the ImageView created on the FIRST call with that ID, no matter what filepath is used. This way there will
     * be a 1:1 relationship between IDs and ImageViews.
     * @param id       The ID used to identify this object
     * @param filepath The name of the image file
     * @return The retrieved or newly created ImageView
     */
    private static ImageView retrieveImageView(final long id, final String filepath) {
        if (IMAGE_VIEW_MAP.containsKey(id)) {
            // Return existing ImageView
            return IMAGE_VIEW_MAP.get(id);
        } else {
            // Create new ImageView and add to the content pane
            LOG.debug("Creating ImageView for [id={}] using image with [filepath={}]", id, filepath);
            final ImageView newImageView = new ImageView(retrieveImage(filepath));
            // New nodes stay hidden until a draw call has set their position and makes them
            // visible.
            newImageView.setVisible(false);
            IMAGE_VIEW_MAP.put(id, newImageView);
            registerNode(newImageView);
            return newImageView;
        }
    }

    /**
     * Returns a JavaFX Rectangle2D object which is the JavaFX equivalent of the given Rectangle object. If the
     * Rectangle2D already exists, it gets returned. If not, a Rectangle2D is created from the given Rectangles and all
     * further calls to this method using equal Rectangles will always return the Rectangle2D created on the FIRST call
     * with that Rectangle.
     */
    private static Rectangle2D retrieveRectangle2D(final Rectangle rectangle) {
        // Lookup relies on Rectangle's equals/hashCode, so a Rectangle must not be changed after
        // being used as a key.
        if (RECTANGLE_MAP.containsKey(rectangle)) {
            // Return existing Rectangle2D
            return RECTANGLE_MAP.get(rectangle);
        } else {
            // Create new Rectangle2D and return it
            final Rectangle2D rectangle2D =
                    new Rectangle2D(rectangle.getX(), rectangle.getY(), rectangle.getWidth(),
                            rectangle.getHeight());
            RECTANGLE_MAP.put(rectangle, rectangle2D);
            return rectangle2D;
        }
    }

    /**
     * Returns a Region that is associated with a certain ID. If a Region already exists for that ID, it gets returned.
     * If not, a Region is created with the given Image as a repeated background that fills the whole region. Any
     * further calls using the same ID will always return the Region created on the FIRST call with that ID, no matter
     * what filepath is used. This way there will be a 1:1 relationship between IDs and Regions.
     * @param id       The ID used to identify this object
     * @param filepath The name of the image file
     * @return The retrieved or newly created Region
     */
    private Region retrieveRegion(final long id, final String filepath) {
        if (REGION_MAP.containsKey(id)) {
            // Return existing Region
            return REGION_MAP.get(id);
        } else {
            // Create new Region and add to the content pane
            LOG.debug("Creating Region for [id={}] using image with [filepath={}] as background", id,
                    filepath);
            final Region newRegion = new Region();
            newRegion.setBackground(new Background(new BackgroundImage(retrieveImage(filepath),
                    BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT, BackgroundPosition.DEFAULT,
                    BackgroundSize.DEFAULT)));
            newRegion.setVisible(false);
            REGION_MAP.put(id, newRegion);
            registerNode(newRegion);
            return newRegion;
        }
    }

    /**
     * Returns an Image based on the given filepath. If an Image already exists with that filepath, it gets returned. If
     * not, an Image is created with the given filepath and cached for further calls. This way there will be a 1:1
     * relationship between filepaths and Images.
     * @param filepath The filepath or URL of the image file
     * @return The retrieved or newly created Image
     */
    private static Image retrieveImage(final String filepath) {
        if (IMAGE_MAP.containsKey(filepath)) {
            // Return existing image
            return IMAGE_MAP.get(filepath);
        } else {
            // Create new image, cache it and return it
            LOG.debug("Loading image with [filepath={}]", filepath);
            // The image is cached under the exact filepath string, so two spellings of the same
            // file load it twice.
            final Image newImage = new Image(filepath);
            IMAGE_MAP.put(filepath, newImage);
            return newImage;
        }
    }

    /**
     * Adds the given Node to the content pane. I.e. it registers and sets up the Node to be displayed.
     * @param newNode The Node to register with the content pane
     */
    private static void registerNode(final Node newNode) {
        CONTENT_PANE.getChildren().add(newNode);
    }

    /**
     * Removes all Nodes from the content pane. I.e. it clears the scene graph and resets the display to the state it
     * was in after creating the window.
     */
    private static void unregisterAllNodes() {
        CONTENT_PANE.getChildren().clear();
    }

    @Override
    public void start(final Stage stage) {
        LOG.info("Setting up JavaFX components");

        // Read window parameters
        final List<String> params = getParameters().getRaw();
        final String windowTitle = params.get(0);
        final int width = Integer.parseInt(params.get(1));
        final int height = Integer.parseInt(params.get(2));
        final Paint backgroundColor = convertColorString(params.get(3));
        final boolean fullscreen = Boolean.parseBoolean(params.get(4));

        currentWindowWidth = width;
        currentWindowHeight = height;
        worldWidth = width;
        worldHeight = height;

        // Set up content pane
        CONTENT_PANE.setPrefSize(worldWidth, worldHeight);

        // Set up curtains
        CURTAIN_1.setLayoutX(0);
        CURTAIN_1.setLayoutY(0);
        final Background blackBackground =
                new Background(new BackgroundFill(javafx.scene.paint.Color.BLACK, null, null));
        CURTAIN_1.setBackground(blackBackground);
        CURTAIN_2.setBackground(blackBackground);

        // Add content pane and curtains to scene graph
        ROOT_PANE.getChildren().addAll(CONTENT_PANE, CURTAIN_1, CURTAIN_2);

        SCENE = new Scene(ROOT_PANE, worldWidth, worldHeight);
        SCENE.setFill(backgroundColor);

        // Add event handlers
        SCENE.setOnKeyPressed(event -> updateKeyStateMap(event.getCode(), true));
        SCENE.setOnKeyReleased(event -> updateKeyStateMap(event.getCode(), false));
        SCENE.widthProperty().addListener((observable, oldValue, newValue) -> handleWindowResize(observable, oldValue, newValue));
        SCENE.heightProperty().addListener((observable, oldValue, newValue) -> handleWindowResize(observable, oldValue, newValue));
        SCENE.setOnMouseClicked(event -> {
            if (event.getClickCount() > 1) {
                toggleFullscreenMode();
            }
        });

        STAGE = stage;
        STAGE.setTitle(windowTitle);
        // With an empty hint and no exit key combination, Escape does not leave fullscreen; only a
        // double-click or setFullscreen does.
        STAGE.setFullScreenExitHint("");
        STAGE.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

        STAGE.setScene(SCENE);
        // SCENE is already set here, so the check in setFullscreen passes; the change itself is
        // queued and runs after start() returns.
        setFullscreen(fullscreen);

        stage.show();
        LOG.debug("JavaFX initialization complete");

        // Signal to main thread that JavaFX has been initialized
        TOOLKIT_INITIALIZED_SIGNAL.countDown();
    }

    /**
     * Adjusts the content pane and the layout of the window if the width or height of the window changed.
     */
    private void handleWindowResize(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // Both dimension listeners share this handler; the property name tells which field to
        // update, and the other dimension keeps its last value.
        final String propertyName = ((ReadOnlyDoubleProperty)observable).getName();
        if ("width".equals(propertyName)) {
            currentWindowWidth = newValue.doubleValue();
        } else if ("height".equals(propertyName)) {
            currentWindowHeight = newValue.doubleValue();
        }

        // Only scale by whichever axis has the smallest factor to scale by to ensure the aspect ratio will be maintained
        final double scaleFactorX = currentWindowWidth / worldWidth;
        final double scaleFactorY = currentWindowHeight / worldHeight;
        // Example: world 800x600, window 1000x600 gives factors 1.25 and 1.0, so scale 1.0 and the
        // world keeps its aspect ratio.
        final double scaleFactor = Math.min(scaleFactorX, scaleFactorY);

        // Reevaluate whether the black curtain regions should go vertically or horizontally on the sides/top of the window
        // depending on whether the game fits
        final boolean curtainsVertical = scaleFactorX >= scaleFactorY;

        // In that example curtainsVertical is true and each side curtain is (1000 - 800 * 1.0) / 2
        // = 100 wide and 600 high; equal factors give curtains of width 0.
        final double curtainWidth = curtainsVertical
                ? calculateCurtainWidth(scaleFactor)
                : currentWindowWidth;
        final double curtainHeight = curtainsVertical
                ? currentWindowHeight
                : calculateCurtainHeight(scaleFactor);

        updateContentPane(scaleFactor, curtainsVertical, curtainWidth, curtainHeight);
        updateCurtain1(curtainWidth, curtainHeight);
        updateCurtain2(curtainsVertical, curtainWidth, curtainHeight);
    }

    private double calculateCurtainWidth(double scaleFactor) {
        return (currentWindowWidth - (worldWidth * scaleFactor)) / 2;
    }

    private double calculateCurtainHeight(double scaleFactor) {
        return (currentWindowHeight - (worldHeight * scaleFactor)) / 2;
    }

    private void updateContentPane(double scaleFactor,
                                   boolean curtainsVertical,
                                   double curtainWidth,
                                   double curtainHeight) {
        // Scale content pane
        CONTENT_PANE.setScaleX(scaleFactor);
        CONTENT_PANE.setScaleY(scaleFactor);
        // Move the content pane into the center
        CONTENT_PANE.setTranslateX((worldWidth / 2) * (scaleFactor - 1));
        CONTENT_PANE.setTranslateY((worldHeight / 2) * (scaleFactor - 1));
        // Position game world depending on whether the world fills the width of the window or not
        if (curtainsVertical) {
            CONTENT_PANE.setLayoutX(curtainWidth);
            CONTENT_PANE.setLayoutY(0);
        } else {
            CONTENT_PANE.setLayoutX(0);
            CONTENT_PANE.setLayoutY(curtainHeight);
        }
    }

    private void updateCurtain1(double curtainWidth, double curtainHeight) {
        CURTAIN_1.setPrefSize(curtainWidth, curtainHeight);
    }

    private void updateCurtain2(boolean curtainsVertical, double curtainWidth, double curtainHeight) {
        if (curtainsVertical) {
            // Curtain 1 always stays at (0, 0); curtain 2 is placed on the opposite edge, e.g. x =
            // 1000 - 100 = 900.
            CURTAIN_2.setLayoutX(currentWindowWidth - curtainWidth);
            CURTAIN_2.setLayoutY(0);
        } else {
            CURTAIN_2.setLayoutX(0);
            CURTAIN_2.setLayoutY(currentWindowHeight - curtainHeight);
        }
        CURTAIN_2.setPrefSize(curtainWidth, curtainHeight);
    }

    /**
     * Invoked when someone triggers the fullscreen toggle by double-clicking inside the window.
     */
    private void toggleFullscreenMode() {
        fullScreenMode = !fullScreenMode;
        LOG.info((fullScreenMode ? "Entering" : "Exiting") + " fullscreen mode");
        setFullscreen(fullScreenMode);
    }

    @Override
    public void stop() {
        LOG.info("Stopping JavaFX Application Thread");
        Platform.exit();
        LOG.info("Exiting application");
        // Ends the whole JVM, including the game thread that called createWindow.
        System.exit(0);
    }
}
