/*
 * Replaces org.xutils.x of xUtils3 (org.xutils, not served as a jar). Only what the app calls:
 * x.http() and x.image().
 */
package org.xutils;

public final class x {
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }
}
