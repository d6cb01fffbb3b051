package com.renbera.slidemenu;

import android.view.View;

/**
 * Scroll detector factory.
 * @see com.renbera.slidemenu.ScrollDetectors.ScrollDetector
 */
public interface ScrollDetectorFactory {
    /**
     * The final modifier here does not bind implementing methods.
     */
    ScrollDetectors.ScrollDetector newScrollDetector(final View v);
}
