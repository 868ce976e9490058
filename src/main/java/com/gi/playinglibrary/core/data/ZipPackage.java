package com.gi.playinglibrary.core.data;

/**
 * Describes a downloadable zip: id, version, folder, url, size, checksum and file name.
 */
public class ZipPackage {

    private String id;
    private String version;
    private String folder;
    private String url;
    private Long size;
    private String checksum;
    private String fileName;

    public Long getSize() { return this.size; }

    public void setSize(Long size) { this.size = size; }

    /**
     * The default size is 0 and the default folder is ".zips/". All other fields start as null.
     */
    public ZipPackage() { this(Long.valueOf(0L), null, null, ".zips/", null, null, null); }

    public ZipPackage(Long size, String id, String version, String folder, String url, String checksum, String fileName) {
        this.size = size;
        this.id = id;
        this.version = version;
        this.folder = folder;
        this.url = url;
        this.checksum = checksum;
        this.fileName = fileName;
    }

    public void setId(String id) { this.id = id; }

    public void setVersion(String version) { this.version = version; }

    public void setUrl(String url) { this.url = url; }

    public void setChecksum(String checksum) { this.checksum = checksum; }

    public void setFileName(String fileName) { this.fileName = fileName; }

}
