/*
 * Public mutable fields, four strings, a long and an int, with no behavior.
 */
package com.pelvevex.model;

public class DownloadModel {
    public String id;
    public String name;
    public String img;
    public String desPath;
    public long byteDownloaded;
    public int percent;
}
