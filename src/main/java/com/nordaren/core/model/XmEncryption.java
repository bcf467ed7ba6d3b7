package com.nordaren.core.model;

/**
 * A camera's stream encryption level: 0 and 1 are the original encryption, 2 and above custom.
 */
public class XmEncryption {
    private final int level;

    public XmEncryption(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
