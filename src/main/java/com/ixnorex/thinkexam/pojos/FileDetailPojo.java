/*
 * Holds one file's details as six plain String values with paired getters and setters. Nothing is
 * parsed or checked, so a length or path reads back exactly as the caller set it, and any field
 * never set reads back as null.
 */
package com.ixnorex.thinkexam.pojos;

public class FileDetailPojo {

    private String str_idPrimary;
    /**
     * The length is kept as text, so any arithmetic on it needs the caller to parse it first and
     * cope with a null or non-numeric value.
     */
    private String str_fileLength;
    private String str_filePath;
    private String str_fileName;
    /**
     * This flag is a String, not a boolean, so callers compare its text themselves.
     */
    private String isDownload;
    private String str_fileUrl;

    public String getStr_idPrimary() {
        return str_idPrimary;
    }

    public void setStr_idPrimary(String str_idPrimary) {
        this.str_idPrimary = str_idPrimary;
    }

    public String getStr_fileLength() {
        return str_fileLength;
    }

    public void setStr_fileLength(String str_fileLength) {
        this.str_fileLength = str_fileLength;
    }

    public String getStr_filePath() {
        return str_filePath;
    }

    public void setStr_filePath(String str_filePath) {
        this.str_filePath = str_filePath;
    }

    public String getStr_fileName() {
        return str_fileName;
    }

    public void setStr_fileName(String str_fileName) {
        this.str_fileName = str_fileName;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getStr_fileUrl() {
        return str_fileUrl;
    }

    public void setStr_fileUrl(String str_fileUrl) {
        this.str_fileUrl = str_fileUrl;
    }
}
