/*
 * Declares what a graphics backend provides: window setup and settings, per-frame drawing of
 * images, filled areas and image sections, removal of drawn objects, and keyboard queries. Each
 * drawn object is keyed by a long id chosen by the caller, which removeObject later takes, and has
 * an x, y, z position and an opacity.
 */
package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.Binding;
import de.pelsazo.vatralib.model.Dimensions;
import de.pelsazo.vatralib.model.Rectangle;

public interface GfxBinding extends Binding {

    /**
     * Bounds for the opacity values passed to setTotalOpacity and the draw methods.
     */
    int MIN_OPACITY = 0;
    int MAX_OPACITY = 100;

    void createWindow(final String title, final int width, final int height, final Color backgroundColor, final boolean fullscreen);
    void setBackgroundColor(final Color color);
    void setFullscreen(final boolean fullscreen);

    void setTotalOpacity(final int opacity);

    void beginFrame();
    void finishFrame();

    Dimensions retrieveImageDimensions(final String fileName);
    void drawImage(final long id, final String fileName, final int x, final int y, final int z, final int opacity);
    void drawFilledArea(final long id, final String fileName, final int x, final int y, final int z, final int width, final int height, final int opacity);
    void drawImageSection(final long id, final String fileName, final Rectangle section, final int x, final int y, final int z, final int opacity, final boolean flipHorizontally, final boolean flipVertically);
    void removeObject(final long id);
    boolean supportsZOrdering();
    void clear();

    boolean isKeyPressed(final Key key);

    boolean isAnyKeyPressed();


}
