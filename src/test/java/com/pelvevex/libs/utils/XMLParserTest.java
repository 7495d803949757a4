/*
 * Checks that XMLParser.parseRSS turns an RSS string into ItemModel entries. Fields and the image
 * are read from several kinds of markup, a count limit caps the list, and broken or null input
 * gives the items read so far or an empty list. Each test builds its input with item and feed,
 * which wrap bodies in the item, channel and rss elements.
 */
package com.pelvevex.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvevex.libs.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    private static String item(String body) {
        return "<item>" + body + "</item>";
    }

    private static String feed(String items) {
        return "<?xml version=\"1.0\"?><rss><channel><title>Feed</title>" + items + "</channel></rss>";
    }

    @Test
    public void readsItemFieldsAndImages() {
        // The CDATA description holds markup. The expected " Lead story" shows that tags are
        // stripped, the text is cut at &nbsp;, and the leading space is kept; the img src becomes
        // the image.
        String first = item("<title>First</title><link>http://news.example/a</link>"
                + "<pubDate>Mon, 01 Jan 2024</pubDate><description><![CDATA["
                + "<img src=\"http://news.example/a.jpg\"/><b>Lead</b> story&nbsp;rest > end]]></description>");
        // The relative link "/b.html" is expected with a fixed host put in front, and the image
        // comes from the url attribute of content.
        String second = item("<title>Second</title><link>/b.html</link><description>Plain</description>"
                + "<content url=\"http://news.example/b.png\"/>");
        // The padded image text is expected trimmed.
        String third = item("<title>Third</title><link>http://news.example/c</link><description>C</description>"
                + "<image> http://news.example/c.gif </image>");
        String fourth = item("<title>Fourth</title><description><![CDATA[<img src=\"http://news.example/d.jpg\"/>D]]></description>");
        // The expected "(TNO) Police" shows that the text before the bracketed marker is dropped.
        String fifth = item("<title>Fifth</title><description>Hanoi, the police said late on Monday (TNO) Police</description>");
        ArrayList<ItemModel> items = XMLParser.parseRSS(feed(first + second + third + fourth + fifth), 10);

        assertEquals(5, items.size());
        ItemModel a = items.get(0);
        assertEquals("First", a.mTitle);
        assertEquals("http://news.example/a", a.mLink);
        assertEquals("Mon, 01 Jan 2024", a.mDate);
        assertEquals(" Lead story", a.mDescription);
        assertEquals("http://news.example/a.jpg", a.mImage);
        ItemModel b = items.get(1);
        assertEquals("http://cand.com.vn/b.html", b.mLink);
        assertEquals("Plain", b.mDescription);
        assertEquals("http://news.example/b.png", b.mImage);
        assertEquals("http://news.example/c.gif", items.get(2).mImage);
        assertEquals("http://news.example/d.jpg", items.get(3).mImage);
        assertEquals("(TNO) Police", items.get(4).mDescription);
    }

    @Test
    public void stopsAtMaxItemAndKeepsItemsBeforeAnError() {
        String one = item("<title>1</title><description>d</description>");
        String two = item("<title>2</title><description>d</description>");
        // Three items with a limit of 2 give 2.
        assertEquals(2, XMLParser.parseRSS(feed(one + two + one), 2).size());

        // The input ends inside an unclosed third item; the two complete items before the parse
        // error are kept.
        ArrayList<ItemModel> broken = XMLParser.parseRSS("<rss><channel>" + one + two + "<item><title>3</oops>", 10);
        assertEquals(2, broken.size());
        assertEquals("2", broken.get(1).mTitle);
        assertTrue(XMLParser.parseRSS(null, 10).isEmpty());
    }
}
