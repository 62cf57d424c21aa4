/*
 * Holds the single AvatarUploader, created when this class first loads.
 */
package com.syledor.tapatalkpro.action;

final class AvatarUploaderHolder {
    static AvatarUploader instance = new AvatarUploader((byte) 0);
}
