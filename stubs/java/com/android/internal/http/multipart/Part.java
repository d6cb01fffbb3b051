/*
 * Replaces com.android.internal.http.multipart.Part, a hidden Android platform API that no
 * registry serves (it is absent from the android-all jar). Only what the app calls.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body. The caller writes the boundary lines around it.
 */
public abstract class Part {

    /** The form field name of this part. */
    public abstract String getName();

    /** Writes this part's headers, a blank line and its bytes. */
    public abstract void send(OutputStream out) throws IOException;
}
