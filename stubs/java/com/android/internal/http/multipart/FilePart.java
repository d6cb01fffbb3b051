/*
 * Replaces com.android.internal.http.multipart.FilePart, a hidden Android platform API that no
 * registry serves (it is absent from the android-all jar). Only what the app calls.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file sent as one part of a multipart/form-data body.
 */
public class FilePart extends Part {
    private final String name;
    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException("File is not a normal file: " + file);
        }
        this.name = name;
        this.file = file;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public void send(OutputStream out) throws IOException {
        String headers = "Content-Disposition: form-data; name=\"" + getName() + "\"; filename=\"" + getFileName() + "\"\r\n"
                + "Content-Type: " + getContentType() + "\r\n"
                + "\r\n";
        out.write(headers.getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
