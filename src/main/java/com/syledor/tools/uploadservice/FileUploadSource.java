/*
 * Reads upload bytes from a local file path, pairing that path with its UploadFile.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileUploadSource implements UploadSource {
    final UploadFile file;
    private File localFile;

    public FileUploadSource(UploadFile file, String path) {
        this.file = file;
        localFile = new File(path);
    }

    @Override
    public final InputStream openStream(Context context) throws 
            FileNotFoundException {
        // Opens a fresh stream on every call, and the caller owns closing it. A missing file
        // surfaces here as FileNotFoundException.
        return new FileInputStream(localFile);
    }
}
