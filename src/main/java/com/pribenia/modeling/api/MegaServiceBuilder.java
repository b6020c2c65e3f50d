package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.modeling.api.util.MegaLock;

/**
 * Offers access to additional functionalities provided by the MEGA Java API.
 */
public class MegaServiceBuilder {

    /**
     * All members are static; an instance holds no state.
     */
    public MegaServiceBuilder() {
    }

    /**
     * Method which returns a reference to the drawing sup-module.
     *
     * @param root the object to draw from.
     *
     * @return the drawing sup-module.
     */
    public static MegaDrawing getDrawingOf(MegaObject root) {
        // Builds a new proxy on each call; nothing is cached between callers.
        return new MegaDrawingProxy(root);
    }

    /**
     * Method which returns a reference to the drawing sup-module.
     *
     * @param plugin the plugin which allows to personalize the drawing.
     *
     * @return the drawing sup-module.
     */
    public static MegaDrawing getDrawingOf(MegaObject root, MegaDrawing.DrawingPlugin plugin) {
        // Same as the COM overload below, except that the plugin is a Java DrawingPlugin.
        return new MegaDrawingProxy(root, plugin);
    }

    /**
     * Method which returns a reference to the drawing sup-module.
     *
     * @param plugin the plugin which allows to personalize the drawing.
     *
     * @return the drawing sup-module.
     */
    public static MegaDrawing getDrawingOf(MegaObject root, MegaCOMObject plugin) {
        return new MegaDrawingProxy(root, plugin);
    }

    /**
     * Method which returns a reference to the lock sup-module.
     *
     * @param root the current base.
     *
     * @return the lock sup-module.
     */
    public static MegaLock getLockOf(MegaObject root) {
        // A new MegaLock on each call, bound to the given root.
        return new MegaLock(root);
    }

}
