/*
 * Runs a game on top of a graphics binding, a sound binding and a collision detector. It keeps
 * active objects in insertion-ordered sets and steps them in a fixed-rate frame loop. Objects
 * arrive through the register methods or through loadLevel, which builds them from a Spring XML
 * context. Registration checks file formats, fills in missing image sizes, files each object into
 * the graphics, movable and collidable sets, and sets its @InjectAdapter fields by reflection.
 * startSimulation blocks while each frame applies transitions, calls the update function, moves,
 * detects collisions and draws. Additions and removals queued during a frame take effect at its
 * end, once every set has been iterated; stopSimulation lets the loop end after the current frame.
 */
package de.pelsazo.vatralib;

import de.pelsazo.vatralib.adapter.Adapter;
import de.pelsazo.vatralib.adapter.GameStateAdapter;
import de.pelsazo.vatralib.adapter.InputAdapter;
import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.collision.BoundingBoxCollisionDetector;
import de.pelsazo.vatralib.collision.CollisionDetector;
import de.pelsazo.vatralib.exception.InvalidLevelDefinitionException;
import de.pelsazo.vatralib.exception.ResourceNotFoundException;
import de.pelsazo.vatralib.exception.UnsupportedFormatException;
import de.pelsazo.vatralib.gfx.Color;
import de.pelsazo.vatralib.gfx.GfxBinding;
import de.pelsazo.vatralib.model.AnimatedObject;
import de.pelsazo.vatralib.model.Collidable;
import de.pelsazo.vatralib.model.Dimensions;
import de.pelsazo.vatralib.model.GameState;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.model.Level;
import de.pelsazo.vatralib.model.Movable;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.ResourceObject;
import de.pelsazo.vatralib.model.SimulationUpdateFunction;
import de.pelsazo.vatralib.model.SoundObject;
import de.pelsazo.vatralib.model.TiledObject;
import de.pelsazo.vatralib.model.VatraObject;
import de.pelsazo.vatralib.sfx.SfxBinding;
import de.pelsazo.vatralib.transition.Transition;
import de.pelsazo.vatralib.util.FileUtil;
import de.pelsazo.vatralib.util.TimeUtil;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Engine {

    private static final int DESIRED_FRAMES_PER_SECOND = 60;
    /**
     * Integer division gives 1000 / 60 = 16 ms, so a frame budget of 16 ms and an effective
     * ceiling of 62.5 frames per second rather than exactly 60.
     */
    private static final long DESIRED_FRAME_DURATION_IN_MILLIS = 1000L / DESIRED_FRAMES_PER_SECOND;

    private static final Logger LOG = LogManager.getLogger(Engine.class);
    /**
     * Stateless, so one instance serves every sort.
     */
    private static final ZComparator Z_COMPARATOR = new ZComparator();

    private final GfxBinding gfxBinding;
    private final SfxBinding sfxBinding;
    private final CollisionDetector collisionDetector;
    /**
     * Optional; while null, the update step of each frame is skipped.
     */
    private SimulationUpdateFunction simulationUpdateFunction;

    private final InputAdapter inputAdapter;
    private final SimulationAdapter simulationAdapter;
    /**
     * Stays null until setGameState is called, and is handed to the update function as it is.
     */
    private GameStateAdapter gameStateAdapter;

    /**
     * Keyed by each adapter's runtime class, so registering a second adapter of the same class
     * replaces the first entry.
     */
    private final Map<Class<? extends Adapter>, Adapter> adapterMap = new HashMap<>();

    // VatraObjects
    private Set<GraphicalObject> activeGraphicalObjects = new LinkedHashSet<>();
    /**
     * Movable and collidable subsets of the graphical objects, kept in step with
     * activeGraphicalObjects by the register and unregister methods.
     */
    private final Set<Movable> activeMovables = new LinkedHashSet<>();
    private final Set<Collidable> activeCollidables = new LinkedHashSet<>();
    /**
     * Sound objects are only played once, when startSimulation begins; apart from loadLevel,
     * nothing here clears this set.
     */
    private final Set<SoundObject> activeSoundObjects = new LinkedHashSet<>();
    private final Set<Transition> activeTransitions = new LinkedHashSet<>();

    /**
     * Pending changes, drained at the end of each frame by processEnqueuedObjects; being sets,
     * enqueuing the same object twice yields one entry.
     */
    private final Set<GraphicalObject> graphicalObjectsToBeRemoved = new LinkedHashSet<>();
    private final Set<GraphicalObject> graphicalObjectsToBeAdded = new LinkedHashSet<>();
    private final Set<Transition> transitionsToBeRemoved = new LinkedHashSet<>();
    private final Set<Transition> transitionsToBeAdded = new LinkedHashSet<>();

    /**
     * Read by the frame loop, and also decides whether a newly registered graphical object is
     * initialized at once or left for startSimulation.
     */
    private boolean simulationRunning = false;

    public Engine(GfxBinding gfxBinding, SfxBinding sfxBinding) {
        this(gfxBinding, sfxBinding, new BoundingBoxCollisionDetector());
    }

    /**
     * The sound binding is initialized here, so sound is ready before any window exists.
     */
    public Engine(GfxBinding gfxBinding, SfxBinding sfxBinding, CollisionDetector collisionDetector) {
        LOG.debug("Creating Engine with [gfxBinding={}, sfxBinding={}, collisionDetector={}]",
                gfxBinding.getClass().getSimpleName(), sfxBinding.getClass().getSimpleName(),
                collisionDetector.getClass().getSimpleName());
        this.gfxBinding = gfxBinding;
        this.sfxBinding = sfxBinding;
        this.collisionDetector = collisionDetector;

        // Only these two adapters exist from the start; the GameStateAdapter is added by
        // setGameState. Objects registered before that call receive null in a GameStateAdapter
        // field, so the game state must be set first.
        inputAdapter = new InputAdapter(gfxBinding);
        simulationAdapter = new SimulationAdapter(this);
        registerAdapter(inputAdapter);
        registerAdapter(simulationAdapter);

        LOG.debug("Initializing sound");
        sfxBinding.initialize();
    }

    /**
     * The key is the runtime class of the argument, not the type parameter.
     */
    private <T extends Adapter> void registerAdapter(T adapter) {
        adapterMap.put(adapter.getClass(), adapter);
    }

    public void gfxCreateWindow(String windowTitle, int width, int height, boolean fullscreen) {
        gfxCreateWindow(windowTitle, width, height, Color.BLACK, fullscreen);
    }

    public void gfxCreateWindow(String windowTitle, int width, int height, Color backgroundColor, boolean fullscreen) {
        LOG.info("Creating window with [dimensions={}x{}, bgColor={}, fullscreen={}, title={}]", width, height,
                backgroundColor, fullscreen, windowTitle);
        gfxBinding.createWindow(windowTitle, width, height, backgroundColor, fullscreen);
    }

    public void gfxSetBackgroundColor(Color color) {
        LOG.info("Changing background color to {}", color);
        gfxBinding.setBackgroundColor(color);
    }

    public void gfxSetFullscreen(boolean fullscreenMode) {
        LOG.info("Switching fullscreen mode " + (fullscreenMode ? "on" : "off"));
        gfxBinding.setFullscreen(fullscreenMode);
    }

    /**
     * Passed straight to the binding; no range is checked here.
     */
    public void gfxSetTotalOpacity(int opacity) {
        gfxBinding.setTotalOpacity(opacity);
    }

    /**
     * Objects already injected keep the previous adapter, because injection copies the map entry
     * at registration time.
     */
    public void setGameState(GameState gameState) {
        this.gameStateAdapter = new GameStateAdapter(gameState);
        registerAdapter(this.gameStateAdapter);
    }

    public void setSimulationUpdateFunction(SimulationUpdateFunction simulationUpdateFunction) {
        this.simulationUpdateFunction = simulationUpdateFunction;
    }

    public void gfxRegisterGraphicalObject(GraphicalObject graphicalObject) {
        gfxRegisterGraphicalObject(graphicalObject, true);
    }

    /**
     * Validation comes first, so an unreadable path or unsupported format throws before any set
     * changes. Dimensions are filled in before the object joins the sets, and adapters are
     * injected before a running simulation initializes the object.
     */
    private void gfxRegisterGraphicalObject(GraphicalObject graphicalObject, boolean doConditionalSort) {
        LOG.debug("Registering GraphicalObject with [vatraId={}] as active", graphicalObject.getId());

        validateResourceObject(graphicalObject);

        // A zero width or height counts as unset; bounding boxes are validated only after the
        // image size has been applied.
        if (dimensionsMissing(graphicalObject)) {
            retrieveAndSetDimensions(graphicalObject);
            graphicalObject.validateBoundingBoxes();
        }

        activeGraphicalObjects.add(graphicalObject);

        if (graphicalObject instanceof Movable) {
            activeMovables.add((Movable) graphicalObject);
        }
        if (graphicalObject instanceof Collidable) {
            activeCollidables.add((Collidable) graphicalObject);
        }

        injectAdapters(graphicalObject);

        // loadLevel passes false and sorts once after all its objects are in, rather than once per
        // object.
        if (doConditionalSort) {
            conditionallySortActiveObjects();
        }

        // Before the loop starts, initialization is deferred, because startSimulation initializes
        // every active graphical object.
        if (simulationRunning) {
            conditionallyInitializeGraphicalObject(graphicalObject);
        }
    }

    /**
     * Every resource path is checked, but the format check by file extension only applies to
     * graphical and sound objects.
     */
    private void validateResourceObject(ResourceObject resourceObject) {
        String filepath = resourceObject.getFilepath();
        FileUtil.validateFilepath(filepath);
        if (resourceObject instanceof GraphicalObject) {
            if (!gfxBinding.isFileFormatSupported(FileUtil.getExtension(filepath))) {
                throw new UnsupportedFormatException(filepath);
            }
        } else if (resourceObject instanceof SoundObject) {
            if (!sfxBinding.isFileFormatSupported(FileUtil.getExtension(filepath))) {
                throw new UnsupportedFormatException(filepath);
            }
        }
    }

    /**
     * For example, 32 by 0 counts as missing, so both values are replaced by the image's real
     * size.
     */
    private static boolean dimensionsMissing(GraphicalObject graphicalObject) {
        return graphicalObject.getWidth() == 0 || graphicalObject.getHeight() == 0;
    }

    private void retrieveAndSetDimensions(GraphicalObject graphicalObject) {
        Dimensions dimensions = gfxBinding.retrieveImageDimensions(graphicalObject.getFilepath());

        LOG.debug("Retrieved dimensions for image with [filepath={}]: {}x{}", graphicalObject.getFilepath(),
                dimensions.getWidth(), dimensions.getHeight());

        graphicalObject.setWidth(dimensions.getWidth());
        graphicalObject.setHeight(dimensions.getHeight());

        // Called only after both width and height are set.
        graphicalObject.onDimensionsSet();
    }

    /**
     * Walks up the class hierarchy to Object, so annotated private fields declared in superclasses
     * are injected too, subclass fields first.
     */
    private void injectAdapters(Object injectionTargetObject) {
        Class<?> clazz = injectionTargetObject.getClass();
        while (!clazz.equals(Object.class)) {
            // The stream is lazy, so each field is checked and injected before the next one is
            // looked at. A non-adapter field therefore throws after earlier fields of the same
            // class have already been set.
            Arrays.stream(clazz.getDeclaredFields())
                    .filter(f -> f.isAnnotationPresent(InjectAdapter.class))
                    .map(f -> validateInjectionFieldType(injectionTargetObject, f))
                    .forEach(f -> injectAdapter(injectionTargetObject, f));

            clazz = clazz.getSuperclass();
        }
    }

    private static Field validateInjectionFieldType(Object injectionTargetObject, Field injectionTargetField) {
        if (!Adapter.class.isAssignableFrom(injectionTargetField.getType())) {
            throw new IllegalArgumentException("Problem with " + constructFullFieldName(injectionTargetObject, injectionTargetField) + ": @"
                    + InjectAdapter.class.getSimpleName() + " is only eligible for implementors of " + Adapter.class.getName());
        }
        return injectionTargetField;
    }

    private static String constructFullFieldName(Object injectionTargetObject, Field injectionTargetField) {
        return injectionTargetObject.getClass().getSimpleName() + "#" + injectionTargetField.getName();
    }

    /**
     * The field's declared type is the lookup key, so an adapter is found only when that type
     * equals the exact class it was registered under; otherwise null is written.
     */
    private void injectAdapter(Object injectionTargetObject, Field injectionTargetField) {
        String fullFieldName = constructFullFieldName(injectionTargetObject, injectionTargetField);

        Class<?> adapterType = injectionTargetField.getType();

        try {
            LOG.debug("Injecting {} into {}", adapterType.getSimpleName(), fullFieldName);
            // Needed because annotated fields are usually private.
            injectionTargetField.setAccessible(true);
            injectionTargetField.set(injectionTargetObject, adapterMap.get(adapterType));
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to inject " + adapterType.getSimpleName() + " into field " + fullFieldName, e);
        }
    }

    /**
     * Sorting only happens when the binding cannot order by z itself, since then drawing order
     * follows set iteration order. The set is rebuilt in ascending z and replaced; the stable sort
     * keeps insertion order among equal z values. For z values 3, 1, 2, the objects are drawn in
     * the order 1, 2, 3.
     */
    private void conditionallySortActiveObjects() {
        if (!gfxBinding.supportsZOrdering()) {
            LOG.debug("Sorting active graphical objects by z-coordinate");
            Set<GraphicalObject> sortedObjects = new LinkedHashSet<>();
            activeGraphicalObjects.stream()
                    .sorted(Z_COMPARATOR)
                    .forEach(sortedObjects::add);
            activeGraphicalObjects = sortedObjects;
        }
    }

    /**
     * Guards against double initialization, for example when an object initialized in one run is
     * registered again.
     */
    private void conditionallyInitializeGraphicalObject(GraphicalObject graphicalObject) {
        if (!graphicalObject.isInitialized()) {
            graphicalObject.initialize();
        }
    }

    /**
     * The object is removed from the binding as well as from every set it could be in.
     */
    private void gfxUnregisterGraphicalObject(GraphicalObject o) {
        LOG.debug("Unregistering GraphicalObject with [vatraId={}]", o.getId());
        gfxBinding.removeObject(o.getId());
        activeGraphicalObjects.remove(o);

        if (o instanceof Movable) {
            activeMovables.remove(o);
        }
        if (o instanceof Collidable) {
            activeCollidables.remove(o);
        }
    }

    /**
     * Registration does not play the sound; playback starts in startSimulation or through
     * sfxPlaySound.
     */
    public void sfxRegisterSoundObject(SoundObject soundObject) {
        LOG.debug("Registering SoundObject with [vatraId={}] as active", soundObject.getId());
        validateResourceObject(soundObject);
        activeSoundObjects.add(soundObject);
    }

    /**
     * Adapters go into the transition and each of its actions before init, so init can already use
     * them.
     */
    public void registerTransition(Transition transition) {
        LOG.debug("Registering {} with [vatraId={}] as active", transition.getClass().getSimpleName(), transition.getId());
        injectAdapters(transition);
        injectAdaptersIntoNestedActions(transition);
        transition.init();
        activeTransitions.add(transition);
    }

    private void injectAdaptersIntoNestedActions(Transition transition) {
        transition.getActions().forEach(this::injectAdapters);
    }

    private void unregisterTransition(Transition transition) {
        LOG.debug("Unregistering {} with [vatraId={}]", transition.getClass().getSimpleName(), transition.getId());
        activeTransitions.remove(transition);
    }

    /**
     * Deferred so that callers inside a frame do not change sets that are being iterated; it takes
     * effect in processEnqueuedObjects.
     */
    public void gfxEnqueueGraphicalObjectForRemoval(GraphicalObject graphicalObject) {
        graphicalObjectsToBeRemoved.add(graphicalObject);
    }

    public void gfxEnqueueGraphicalObjectForAdding(GraphicalObject graphicalObject) {
        graphicalObjectsToBeAdded.add(graphicalObject);
    }

    public void enqueueTransitionForRemoval(Transition transition) {
        transitionsToBeRemoved.add(transition);
    }

    public void enqueueTransitionForAdding(Transition transition) {
        transitionsToBeAdded.add(transition);
    }

    public void sfxPlaySound(SoundObject soundObject) {
        LOG.trace("Playing SoundObject with [filepath={}, playbackType={}]", soundObject.getFilepath(), soundObject.getPlaybackType());
        sfxBinding.playSound(soundObject.getId(), soundObject.getFilepath(), soundObject.getPlaybackType());
    }

    public void sfxStopSound(SoundObject soundObject) {
        LOG.trace("Stopping SoundObject with [filepath={}]", soundObject.getFilepath());
        sfxBinding.stopSound(soundObject.getId());
    }

    /**
     * The binding and every active set are cleared before parsing, so a failed load still leaves
     * the engine empty.
     */
    public Level loadLevel(String filepath) {

        LOG.debug("Clearing screen");
        gfxBinding.clear();

        LOG.debug("Stopping sounds");
        sfxBinding.clear();

        LOG.debug("Clearing list of active objects");
        activeGraphicalObjects.clear();
        activeMovables.clear();
        activeCollidables.clear();
        activeSoundObjects.clear();
        activeTransitions.clear();

        LOG.info("Loading Level from XML file with [filepath={}]", filepath);

        try {
            ApplicationContext ctx = new ClassPathXmlApplicationContext(filepath);

            LOG.debug("Retrieving Level object");
            Level level = ctx.getBean(Level.class);

            // Every bean definition is visited; beans that are not VatraObjects are skipped by
            // addBeanToLevelObject.
            Arrays.stream(ctx.getBeanDefinitionNames())
                    .forEach(s -> addBeanToLevelObject(s, level, ctx));

            // Register all active objects without sorting after each one; sort once afterwards.
            level.getActiveObjects().forEach(this::registerObject);

            conditionallySortActiveObjects();

            return level;
        } catch (BeanDefinitionStoreException e) {
            // BeanDefinitionStoreException is a BeansException, so it must be caught first. A
            // missing file becomes ResourceNotFoundException, and any other definition problem
            // becomes InvalidLevelDefinitionException.
            if (e.getCause() instanceof FileNotFoundException) {
                throw new ResourceNotFoundException(filepath, e);
            }
            throw new InvalidLevelDefinitionException(filepath, e);
        } catch (BeansException e) {
            throw new InvalidLevelDefinitionException(filepath, e);
        }
    }

    private void addBeanToLevelObject(String beanName, Level level, ApplicationContext ctx) {
        // When the type cannot be determined, the bean is still fetched as a VatraObject. If it is
        // not one, Spring throws a BeansException, which surfaces as
        // InvalidLevelDefinitionException.
        Class<?> beanType = ctx.getType(beanName);
        if (beanType == null || VatraObject.class.isAssignableFrom(beanType)) {
            VatraObject vatraObject = ctx.getBean(beanName, VatraObject.class);

            // Checking and sizing here makes bad resources fail during loading. Later registration
            // repeats the validation, but finds the dimensions already set.
            if (vatraObject instanceof ResourceObject) {
                validateResourceObject((ResourceObject) vatraObject);
            }
            if (vatraObject instanceof GraphicalObject) {
                GraphicalObject graphicalObject = (GraphicalObject) vatraObject;
                if (dimensionsMissing(graphicalObject)) {
                    retrieveAndSetDimensions(graphicalObject);
                    graphicalObject.validateBoundingBoxes();
                }
            }

            LOG.debug("Adding {} with [name={}, vatraId={}] to Level object", vatraObject.getClass().getSimpleName(), beanName, vatraObject.getId());
            level.addObject(beanName, vatraObject);
        }
    }

    /**
     * MultiObjects are unpacked recursively; objects of any other type are not registered.
     */
    private void registerObject(VatraObject object) {
        if (object instanceof GraphicalObject) {
            gfxRegisterGraphicalObject((GraphicalObject) object, false);
        } else if (object instanceof SoundObject) {
            sfxRegisterSoundObject((SoundObject) object);
        } else if (object instanceof Transition) {
            registerTransition((Transition) object);
        } else if (object instanceof MultiObject) {
            ((MultiObject) object).getContainedObjects().forEach(this::registerObject);
        }
    }

    /**
     * Blocks the calling thread until stopSimulation is called, for example from the update
     * function.
     */
    public void startSimulation() {
        LOG.info("Starting simulation with [desiredFps={}]", DESIRED_FRAMES_PER_SECOND);
        simulationRunning = true;

        LOG.debug("Playing active sound objects...");
        activeSoundObjects.forEach(this::sfxPlaySound);

        LOG.debug("Initializing graphical objects...");
        activeGraphicalObjects.forEach(this::conditionallyInitializeGraphicalObject);

        while (simulationRunning) {
            long actualDurationInMillis = TimeUtil.measureMillis(() -> {

                gfxBinding.beginFrame();

                // Transitions and the update function run before movement. Collisions are detected
                // on the moved positions, and drawing shows the state after collisions.
                activeTransitions.forEach(this::applyTransition);

                callSimulationUpdateFunction();

                LOG.trace("Moving objects by calling their 'move' method...");
                activeMovables.forEach(Movable::move);

                collisionDetector.detectCollisions(activeCollidables);

                activeGraphicalObjects.forEach(this::drawGraphicalObject);

                // Queued changes are applied after drawing, so added objects first appear in the
                // next frame.
                processEnqueuedObjects();

                gfxBinding.finishFrame();

            });

            // With a 16 ms budget, a 10 ms frame waits 6 ms; a 20 ms frame waits 0 ms, because max
            // clamps the negative remainder.
            long remainingMillisInFrame = Math.max(0L, DESIRED_FRAME_DURATION_IN_MILLIS - actualDurationInMillis);
            TimeUtil.waitFor(remainingMillisInFrame);
        }
    }

    /**
     * A finished transition is enqueued rather than removed, because activeTransitions is being
     * iterated at this point.
     */
    private void applyTransition(Transition transition) {
        LOG.trace("Applying {} with [vatraId={}]", transition.getClass().getSimpleName(), transition.getId());
        transition.apply();
        if (transition.isFinished()) {
            LOG.debug("{} with [vatraId={}] has finished", transition.getClass().getSimpleName(), transition.getId());
            enqueueTransitionForRemoval(transition);
        }
    }

    /**
     * The adapters are passed in the order game state, simulation, input; the game state adapter
     * may be null.
     */
    private void callSimulationUpdateFunction() {
        if (simulationUpdateFunction != null) {
            simulationUpdateFunction.updateSimulation(gameStateAdapter, simulationAdapter, inputAdapter);
        }
    }

    private void drawGraphicalObject(GraphicalObject graphicalObject) {
        // TiledObject is tested before AnimatedObject, and plain graphical objects take the last
        // branch.
        if (graphicalObject instanceof TiledObject) {

            TiledObject tiledObject = (TiledObject) graphicalObject;

            LOG.trace("Drawing TiledObject with [x={}, y={}, z={}]", tiledObject.getX(), tiledObject.getY(), tiledObject.getZ());

            gfxBinding.drawFilledArea(tiledObject.getId(), tiledObject.getFilepath(), tiledObject.getX(),
                    tiledObject.getY(), tiledObject.getZ(), tiledObject.getWidth(),
                    tiledObject.getHeight(), tiledObject.getOpacity());

        } else if (graphicalObject instanceof AnimatedObject) {

            AnimatedObject<?> animatedObject = (AnimatedObject<?>) graphicalObject;

            LOG.trace("Drawing AnimatedObject with [x={}, y={}, z={}]", animatedObject.getX(), animatedObject.getY(), animatedObject.getZ());

            // The animation advances before the removal check, so an object whose animation has
            // just ended is not drawn, and it is unregistered at the end of this frame.
            animatedObject.advanceAnimation();

            if (animatedObject.shouldBeRemoved()) {
                gfxEnqueueGraphicalObjectForRemoval(animatedObject);
            } else {
                gfxBinding.drawImageSection(animatedObject.getId(), animatedObject.getFilepath(),
                        animatedObject.getCurrentImageSection(), animatedObject.getX(),
                        animatedObject.getY(), animatedObject.getZ(), animatedObject.getOpacity(),
                        animatedObject.isFlipX(), animatedObject.isFlipY());
            }
        } else {
            LOG.trace("Drawing GraphicalObject with [x={}, y={}, z={}]",
                    graphicalObject.getX(), graphicalObject.getY(), graphicalObject.getZ());
            gfxBinding.drawImage(graphicalObject.getId(), graphicalObject.getFilepath(), graphicalObject.getX(),
                    graphicalObject.getY(), graphicalObject.getZ(), graphicalObject.getOpacity());
        }
    }

    /**
     * Removals run before additions for both kinds. An object queued both ways in the same frame
     * is therefore removed and then registered again, and a transition gets init called once more.
     */
    private void processEnqueuedObjects() {
        transitionsToBeRemoved.forEach(this::unregisterTransition);
        transitionsToBeRemoved.clear();
        transitionsToBeAdded.forEach(this::registerTransition);
        transitionsToBeAdded.clear();

        graphicalObjectsToBeRemoved.forEach(this::gfxUnregisterGraphicalObject);
        graphicalObjectsToBeRemoved.clear();
        // The public overload is used here, so each added object triggers a sort when the binding
        // cannot order by z.
        graphicalObjectsToBeAdded.forEach(this::gfxRegisterGraphicalObject);
        graphicalObjectsToBeAdded.clear();
    }

    /**
     * Only clears the flag; the loop exits after the current frame and its wait.
     */
    public void stopSimulation() {
        LOG.info("Stopping simulation");
        simulationRunning = false;
    }

    private static final class ZComparator implements Comparator<GraphicalObject> {

        @Override
        public int compare(GraphicalObject obj1, GraphicalObject obj2) {
            // Negative when obj1 has the lower z, giving ascending z order.
            return obj1.getZ() - obj2.getZ();
        }
    }

}
