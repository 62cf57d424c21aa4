package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * Common parent of the app's plain data beans; it carries no state of its own, so subclasses that
 * write their fields by hand lose nothing.
 */
public abstract class BaseBean implements Serializable {
}
