/*
 * Keeps XML namespace prefix bindings as a chain of scopes, with each node linking to the
 * enclosing one. Lookups walk from the newest node outward, so an inner binding shadows an outer
 * one for the same prefix.
 */
package com.syledor.xmlrpc;

public class PrefixMap {

    public static final PrefixMap DEFAULT = new PrefixMap(null, "", "");

    PrefixMap previous;

    String prefix;

    String namespace;

    public PrefixMap(PrefixMap previous, String prefix, String namespace) {
        this.previous = previous;
        this.prefix = prefix;
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getNamespace(String prefix) {
        for (PrefixMap p = this; p != null; p = p.previous) {
            if (prefix.equals(p.prefix)) {
                return p.namespace;
            }
        }
        return null;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrefix(String namespace) {
        for (PrefixMap p = this; p != null; p = p.previous) {
            // A prefix counts only if it still resolves to this namespace from here. For example,
            // with an outer a bound to X and an inner a bound to Y, getPrefix of X returns null.
            if (namespace.equals(p.namespace)
                    && namespace.equals(this
                    .getNamespace(p.prefix))) {
                return p.prefix;
            }
        }
        return null;
    }

    public PrefixMap getPrevious() {
        return previous;
    }

}
