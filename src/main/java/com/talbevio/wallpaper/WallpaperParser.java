/*
 * Builds wallpapers from the XML in one pass over the pull events, in document order. Nesting is
 * worked out from order, not from end tags. A layer goes to the most recently added wallpaper, and
 * an image or character goes to the most recently created layer. Numeric attributes are parsed as
 * floats. An XML or I/O failure is rethrown as IllegalStateException, but a missing or non-numeric
 * number escapes as the runtime exception that Float.parseFloat throws.
 */
package com.talbevio.wallpaper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads wallpapers from an XML resource: wallpaper (id), its layers (parallax) and their images
 * (id, src, x, y, width, height) and characters (id, src, x, y, height).
 */
public final class WallpaperParser {

    private WallpaperParser() {
    }

    public static List<Wallpaper> loadResources(Context context, int xmlRes) {
        final List<Wallpaper> wallpapers = new ArrayList<>();
        // try-with-resources closes the resource parser on every exit path, including the rethrow.
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            // The current layer, carried across later wallpapers until the next layer tag. An
            // image or character that comes before any layer tag finds it null.
            WallpaperLayer layer = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags carry data, so end tags, text and the document start are
                // skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "wallpaper":
                        wallpapers.add(new Wallpaper(parser.getAttributeValue(null, "id")));
                        break;
                    case "layer":
                        layer = new WallpaperLayer(number(parser, "parallax"));
                        // A layer that comes before any wallpaper tag makes get(-1) throw
                        // IndexOutOfBoundsException.
                        wallpapers.get(wallpapers.size() - 1).getLayers().add(layer);
                        break;
                    case "image":
                        layer.getImages().add(new WallpaperImage(parser.getAttributeValue(null, "id"),
                                parser.getAttributeValue(null, "src"), number(parser, "x"), number(parser, "y"),
                                number(parser, "width"), number(parser, "height")));
                        break;
                    case "character":
                        layer.characters.add(new WallpaperCharacter(parser.getAttributeValue(null, "id"),
                                parser.getAttributeValue(null, "src"), number(parser, "x"), number(parser, "y"),
                                number(parser, "height")));
                        break;
                    // Unknown tags, such as a root element, are ignored and their children are
                    // still read.
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Wallpapers can't be read", e);
        }
        return wallpapers;
    }

    private static float number(XmlResourceParser parser, String name) {
        // An absent attribute gives null, which makes parseFloat throw NullPointerException. That
        // exception is not caught by the catch in loadResources.
        return Float.parseFloat(parser.getAttributeValue(null, name));
    }
}
