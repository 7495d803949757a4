/*
 * A record of public fields with no methods. mDir, mSize, mName, mType and mImageString start
 * empty, and the other strings and mPath start null.
 */
package com.pelvevex.model;

public class ItemModel {
    public int mImageId;
    public String mDir = "", mSize = "", mName = "", mType = "";
    public String mImageString = "";
    public String[] mPath;
    public boolean mIsCheck;
    public String mId;
    public boolean mIsDirectory;
    public long mModifiedDate;
    public long mSizeValue;

    public long mCreatedTime;

    public String mMimeType;
    public String mMoreDetail;
}
