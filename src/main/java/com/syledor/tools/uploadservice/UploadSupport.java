/*
 * Declares an empty final class with no members or behavior.
 */
package com.syledor.tools.uploadservice;

public final class UploadSupport {}
