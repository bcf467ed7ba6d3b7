/*
 * The fields are not final but have no setters, so the five strings given to the constructor are
 * what the getters return for the object's whole life.
 */
package com.nordaren.core.model;

/**
 * Where a camera's cloud files are kept and the credentials to reach them.
 */
public class XmCloudCredentialInfo {
    private String host;
    private String region;
    private String server;
    private String fileBucketName;
    private String fileName;

    public XmCloudCredentialInfo(String host, String region, String server, String fileBucketName, String fileName) {
        this.host = host;
        this.region = region;
        this.server = server;
        this.fileBucketName = fileBucketName;
        this.fileName = fileName;
    }

    public String getHost() {
        return host;
    }

    public String getRegion() {
        return region;
    }

    public String getServer() {
        return server;
    }

    public String getFileBucketName() {
        return fileBucketName;
    }

    public String getFileName() {
        return fileName;
    }
}
