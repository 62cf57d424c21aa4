/*
 * Holds a part's field name, sent file name and byte array exactly as given; the array is not
 * copied.
 */
package com.syledor.tools.uploadservice;

/**
 * A single form part whose body is held in memory.
 */
public final class BytePart {

    public byte[] bytes;

    public String name;

    public String fileName;

    public BytePart(String name, String fileName, byte[] bytes) {
        this.name = name;
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
