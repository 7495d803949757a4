/*
 * Turns an RSS string into a list of item models with a pull parser, stopping at the end of the
 * document or once the list reaches maxItem. parseRSS walks the events and keeps the text of known
 * child tags in local variables, then builds one model on each closing item tag. removeTags and
 * getDescriptionText turn the description into plain text, and getDescriptionImage pulls an image
 * address out of the raw description when no image tag gave one. Any exception ends parsing, and
 * the items gathered so far are returned.
 */
package com.pelvevex.libs.utils;

import android.util.Xml;

import com.pelvevex.libs.model.ItemModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parse common RSS <item> fields
 */
public class XMLParser {

    /**
     * A null xmlString makes the StringReader constructor throw, which is caught below, so the
     * result is an empty list rather than an exception.
     */
    public static ArrayList<ItemModel> parseRSS(String xmlString, int maxItem) {
        ArrayList<ItemModel> items = new ArrayList<ItemModel>();
        try {

        /*
         * Get the Parser
		 */
            XmlPullParser xmlPullParser = Xml.newPullParser();

        /*
         * Feed the parser with given RSS feed data
		 */
            xmlPullParser.setInput(new StringReader(xmlString));

            int eventType = xmlPullParser.getEventType();

        /*
          Variables for ItemModel fields
		 */
            String date = "";
            String title = "";
            String link = "";
            String description = "";
            String image = "";

            while (true) {
                // Break when end of xml is reached
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (eventType == XmlPullParser.START_TAG) {
                    String eltName = xmlPullParser.getName();
                    // The reset also clears values read from channel-level tags such as the feed's
                    // own title before the first item.
                    if (eltName.equals("item")) {

                        // Reset fields in case the feed is faulty and
                        // doesn't end </item> properly
                        date = "";
                        title = "";
                        link = "";
                        description = "";
                        image = "";
                    } else if (eltName.equals("title")) {
                        // Each branch calls next() so that it can read the tag's text, and the
                        // loop's own next() at the bottom then moves past it.
                        eventType = xmlPullParser.next();
                        title = xmlPullParser.getText();
                    } else if (eltName.equals("link")) {
                        eventType = xmlPullParser.next();
                        // An empty link tag gives an END_TAG here rather than TEXT, so the
                        // previous link value is left unchanged.
                        if (eventType == XmlPullParser.TEXT) {
                            link = xmlPullParser.getText();
                            // A link without "http" is taken as a relative path and gets a fixed
                            // host in front.
                            if (!link.contains("http")) {
                                link = "http://cand.com.vn" + link;
                            }
                        }
                    } else if (eltName.equals("description")) {
                        eventType = xmlPullParser.next();
                        description = xmlPullParser.getText();
                    } else if (eltName.equals("pubDate")) {
                        eventType = xmlPullParser.next();
                        date = xmlPullParser.getText();
                    } else if (eltName.equals("summaryImg")) {
                        eventType = xmlPullParser.next();
                        image = xmlPullParser.getText();
                    } else if (eltName.equals("image")) {
                        eventType = xmlPullParser.next();
                        image = xmlPullParser.getText();
                    } else if (eltName.equals("content")) {
                        try {
                            // A content tag with no attributes makes index 0 throw. The catch
                            // swallows that, and image keeps its earlier value.
                            image = xmlPullParser.getAttributeValue(0);
                            eventType = xmlPullParser.next();
                        } catch (Exception e) {/*
                                                 * IndexOutOfBoundsException!
												 */}
                    }
                } else if (eventType == XmlPullParser.END_TAG
                        && xmlPullParser.getName().equals("item")) {
                    ItemModel item = new ItemModel();
                    item.mDate = date;
                    item.mTitle = title;
                    item.mLink = link;
                    item.mDescription = getDescriptionText(description);
                    // With no image tag, the image comes from the raw description, before any tags
                    // are removed.
                    if (image == null || image.equals("")) {
                        item.mImage = getDescriptionImage(description);
                    } else {
                        image = image.trim();
                        // For links on that site the image text is a path, so the site's host is
                        // put in front of it.
                        if (item.mLink.contains("24h.com.vn")) {
                            image = "http://24h.com.vn" + image;
                        }
                        item.mImage = image;
                    }
                    items.add(item);
                    // With a maxItem of 0 or less, the first item is still added before this check
                    // stops the loop.
                    if (items.size() >= maxItem) {
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Replaces every tag with a space and then collapses whitespace runs, without trimming. For
     * example, "<p>Hi</p>  there" becomes " Hi   there" and then " Hi there".
     */
    private static String removeTags(String s) {
        String result = s.replaceAll("<.*?>", " ");
        // compress whitespace
        result = result.replaceAll("\\s+", " ");
        return result;
    }

    private static String getDescriptionText(String description) {
        description = removeTags(description);
        try {
            // Keeps the text before the first '>' and then before the first "&nbsp;". A missing
            // marker gives indexOf -1 and throws. If only the second marker is missing, the first
            // cut stays. When the first is missing, text holding "(TNO)" keeps the part from the
            // last "(TNO)" to the end.
            description = description.substring(0, description.indexOf(">"));
            description = description.substring(0,
                    description.indexOf("&nbsp;"));
        } catch (Exception e) {
            // The check runs on the string as it was when the throw happened. If only "&nbsp;" was
            // missing, that is the text after the first cut.
            if (description.contains("(TNO)")) {
                int index = description.lastIndexOf("(TNO)");
                description = description.substring(index,
                        description.length());

            }
        }
        return description;
    }

    private static String getDescriptionImage(String description) {
        try {
            if (description.contains(".jpg")) {
                int index = description.lastIndexOf(".jpg");
                description = description.substring(0, index) + ".jpg";

            } else if (description.contains(".JPG")) {
                int index = description.lastIndexOf(".JPG");
                description = description.substring(0, index) + ".JPG";

            } else if (description.contains(".png")) {
                int index = description.lastIndexOf(".png");
                description = description.substring(0, index) + ".png";

            } else if (description.contains(".PNG")) {
                int index = description.lastIndexOf(".PNG");
                description = description.substring(0, index) + ".PNG";

            }

            // Cutting at the extension first means the last "http" is the one nearest to that
            // image ending.
            if (description.contains("http")) {
                int index = description.lastIndexOf("http");
                description = description
                        .substring(index, description.length());

            } else if (description.contains("src=\"")) {
                int index = description.lastIndexOf("src=\"");
                description = description
                        .substring(index, description.length());
                description = description.replace("src=\"", "http://khoahoc.tv");

            }

        } catch (Exception e) {
        }
        return description;
    }
}
