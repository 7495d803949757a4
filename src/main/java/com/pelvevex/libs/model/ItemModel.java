package com.pelvevex.libs.model;

/**
 * One RSS item as XMLParser fills it.
 */
public class ItemModel {
    public String mDate, mTitle, mLink, mDescription, mImage;
}
