/*
 * Abstracts where upload bytes come from, opening an InputStream with a Context.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

interface UploadSource {
    InputStream openStream(Context context) throws FileNotFoundException;
}
