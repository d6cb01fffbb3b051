package com.renbera.slidemenu;

/**
 * Holder of the scroll detector type that ScrollDetectorFactory creates.
 */
public class ScrollDetectors {

    public interface ScrollDetector {
    }
}
