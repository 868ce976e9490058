package com.gi.playinglibrary.core.data;

/**
 * Describes a downloadable zip: id, name, version, folder, destination folder, checksum, file name.
 */
public class ZipPackage {

    private String name;
    private String version;
    private String folder;
    private String destinationFolder;
    private Long id;
    private String checksum;
    private String fileName;

    public Long getId() { return this.id; }

    public void setId(Long id) { this.id = id; }

    /**
     * The default id is 0 and the default folder is ".zips/". All other fields start as null.
     */
    public ZipPackage() { this(Long.valueOf(0L), null, null, ".zips/", null, null, null); }

    public ZipPackage(Long id, String name, String version, String folder, String destinationFolder, String checksum, String fileName) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.folder = folder;
        this.destinationFolder = destinationFolder;
        this.checksum = checksum;
        this.fileName = fileName;
    }

    public void setName(String name) { this.name = name; }

    public void setVersion(String version) { this.version = version; }

    public void setDestinationFolder(String destinationFolder) { this.destinationFolder = destinationFolder; }

    public void setChecksum(String checksum) { this.checksum = checksum; }

    public void setFileName(String fileName) { this.fileName = fileName; }

}
