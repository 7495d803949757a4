package com.pelvevex.model;

public class HistoryModel {
    public int mImageId;
    public boolean mIsCheck;
    /**
     * Only mType and mIcon start as empty strings. The other strings start null.
     */
    public String mDir, mTime, mDate, mName, mSize, mType = "",
            mDisplayName, mIcon = "";
}
