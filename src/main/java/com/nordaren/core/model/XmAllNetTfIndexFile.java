package com.nordaren.core.model;

/**
 * The TF index files downloaded from a camera, by their paths on the phone.
 */
public class XmAllNetTfIndexFile {
    private final String[] paths;

    public XmAllNetTfIndexFile(String... paths) {
        this.paths = paths;
    }

    public String[] getPaths() {
        return paths;
    }
}
