/*
 * Loads a bitmap font from a resource and draws strings with it. The resource holds a count, then
 * a char and a width byte for each character, then the bytes of one image strip, which is cut into
 * one glyph image per character. load replaces the single static instance that getInstance
 * returns, so getInstance gives null until load has run. renderText places glyphs left to right
 * into a new image and keeps the last string and image as a one-entry cache. renderTinted builds
 * on that cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    /**
     * Entry i here matches glyphs[i] and charWidths[i]; all three arrays are filled in resource
     * order.
     */
    private char charset[];
    private Image glyphs[];
    private byte charWidths[];
    private int charHeight;
    /**
     * Stays null until load runs, and is replaced on every load call.
     */
    private static BitmapFont instance = null;
    /**
     * lastText and lastImage together form renderText's one-entry cache, keyed by string equality.
     */
    private String lastText;
    private Image lastImage;

    private BitmapFont()
    {
        // The cache check also needs lastImage to be non-null, so the first renderText call always
        // draws, even for an empty string.
        lastText = "";
    }

    public static void load(String filename) throws IOException
    {
        try
        {
            // The instance is replaced before anything is read, so a read that fails partway
            // leaves getInstance returning a partly filled font.
            instance = new BitmapFont();
            Image image = null;
            InputStream stream = instance.getClass().getResourceAsStream(filename);
            DataInputStream data = new DataInputStream(stream);
            // Each character entry is a readChar followed by readByte; the encoded image length
            // and bytes follow the entries.
            int count = data.readInt();
            instance.charset = new char[count];
            instance.glyphs = new Image[count];
            instance.charWidths = new byte[count];
            for(int i = 0; i < count; i++)
            {
                instance.charset[i] = data.readChar();
                instance.charWidths[i] = data.readByte();
            }

            int imageLength = data.readInt();
            byte imageData[] = new byte[imageLength];
            // readFully blocks until all imageLength bytes arrive, or throws if the stream ends
            // first.
            data.readFully(imageData, 0, imageLength);
            data.close();
            image = Image.createImage(imageData, 0, imageLength);
            if(image != null)
            {
                // Every glyph takes the full height of the strip.
                instance.charHeight = image.getHeight();
                // cut the strip image into one glyph image per character
                int offset = 0;
                for(int index = 0; index < count; index++)
                {
                    // The strip is drawn shifted left by the sum of earlier widths, so only this
                    // glyph's columns fall inside its image. With widths 5 and 7, glyph 0 draws
                    // the strip at x 0 and glyph 1 draws it at x -5, which puts strip columns 5 to
                    // 11 into its 7-pixel image.
                    instance.glyphs[index] = Image.createImage(instance.charWidths[index], instance.charHeight);
                    Graphics graphics = instance.glyphs[index].getGraphics();
                    graphics.setClip(0, 0, instance.charWidths[index], instance.charHeight);
                    graphics.drawImage(image, -offset, 0, Graphics.TOP | Graphics.LEFT);
                    offset += instance.charWidths[index];
                    graphics = null;
                }

                image = null;
            }
            stream = null;
            data = null;
        }
        catch(Throwable thrown)
        {
            // rethrow passes the original Throwable on unchanged, checked IOException and Errors
            // included, without wrapping it.
            throw rethrow(thrown);
        }
    }

    public static BitmapFont getInstance()
    {
        return instance;
    }

    /**
     * Only the most recent string's image is cached. Characters not in the charset are skipped and
     * add no width. An empty or all-unknown string gives a blank image one pixel wide.
     */
    public Image renderText(String s)
    {
        if(lastImage != null && s.equals(lastText))
            return lastImage;
        int totalWidth = 0;
        int length = s.length();
        // Glyph indexes are kept from the measuring pass, so the drawing pass does not search the
        // charset again.
        int indices[] = new int[length];
        for(int k = 0; k < length; k++)
        {
            int index = indexOfChar(s.charAt(k));
            indices[k] = index;
            if(index != -1)
                totalWidth += charWidths[index];
        }

        // Math.max keeps the width at least 1, because an image cannot be created with zero width.
        Image image = Image.createImage(Math.max(totalWidth, 1), charHeight);
        int imageWidth = image.getWidth();
        Graphics graphics = image.getGraphics();
        int x = 0;
        for(int k = 0; k < indices.length; k++)
        {
            int index = indices[k];
            if(index != -1)
            {
                // The clip is narrowed to the glyph's cell and then widened back to the whole
                // image before the next glyph.
                graphics.setClip(x, 0, charWidths[index], charHeight);
                graphics.drawImage(glyphs[index], x, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, imageWidth, charHeight);
                x += charWidths[index];
            }
        }

        graphics = null;
        lastText = s;
        // Image.createImage(Image) returns an immutable copy, and that copy is what gets cached
        // and returned.
        lastImage = Image.createImage(image);
        return lastImage;
    }

    /**
     * Overwrites the cache with the transparent version. A later renderText of the same string
     * therefore returns this transparent image. The argument color is unused.
     */
    public Image renderTinted(String s, int color)
    {
        renderText(s);
        lastImage = makeTransparent(lastImage, color);
        // The caller gets the result of ImageScaler.tint with a fixed 0xeeeeee, while lastImage
        // keeps the transparent image from before that call.
        return ImageScaler.tint(lastImage, 0xeeeeee);
    }

    /**
     * A linear scan that returns the first matching index, or -1. If a char appears twice in the
     * charset, its first entry wins.
     */
    private int indexOfChar(char c)
    {
        int i = 0;
        boolean flag = false;
        while(!flag && i < charset.length)
            if(charset[i] == c)
            {
                flag = true;
            } else
            {
                i++;
            }

        if(!flag)
            i = -1;
        return i;
    }

    // black pixels stay opaque, every other pixel becomes fully transparent
    private Image makeTransparent(Image image, int color)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int pixels[] = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for(int p = 0; p < pixels.length; p++)
        {
            int alpha = 255;
            int rgb = pixels[p] & 0xffffff;
            if(rgb != 0)
                alpha = 0;
            // rgb fits in 24 bits, so adding alpha << 24 acts like OR. A black pixel gives
            // 0xff000000; a pixel 0x102030 becomes 0x00102030.
            pixels[p] = rgb + (alpha << 24);
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * T is inferred as an unchecked type at the call site, so the compiler demands no throws
     * clause, while the cast does nothing at run time.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
