package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Splitting and wrapping helpers for text that is measured with an LCDUI Font.
 */
public final class TextWrapper3
{
    /**
     * Adjacent separators give empty strings. A trailing separator gives a final empty string. For
     * example, "a,,b," splits on ',' into "a", "", "b", "".
     */
    public static String[] split(String s, char c)
    {
        int start = 0;
        char chars[] = s.toCharArray();
        IdentityArrayList list = null;
        for(int k = 0; k < chars.length; k++)
        {
            if(chars[k] == c)
            {
                if(list == null)
                    list = new IdentityArrayList();
                list.add(new String(chars, start, k - start));
                start = k + 1;
            }
        }

        if(list == null)
        {
            return (new String[] {
                s
            });
        } else
        {
            list.add(new String(chars, start, chars.length - start));
            return (String[])list.toArray(new String[list.size()]);
        }
    }

    /**
     * i is the first line's width, j is the width of later lines, k is the maximum number of
     * lines, and l is the truncation side (0 trims the end, 1 trims the start). A non-positive
     * width returns the whole text as one line.
     */
    public static void wrapText(String s, Font font, int i, int j, int k, String ellipsis, int l, 
            TextLineSink textlinesink)
    {
        int width = 0;
        boolean multiline = false;
        if(i <= 0 || j <= 0)
        {
            textlinesink.addLine(s, font.stringWidth(s));
            return;
        }
        if(s.indexOf('\n') != -1)
            multiline = true;
        if(font.stringWidth(s) <= i && !multiline)
        {
            width = font.stringWidth(s);
            textlinesink.addLine(s, width);
            return;
        } else
        if(multiline)
        {
            char chars[] = s.toCharArray();
            int lineStart = 0;
            char c = ' ';
            int segments = 0;
            for(int pos = 0; pos < chars.length; pos++)
            {
                c = chars[pos];
                boolean crlf = false;
                if(c == '\r' && pos < chars.length - 1 && chars[pos + 1] == '\n')
                    crlf = true;
                // The last character closes the final segment whether or not it is a line break,
                // and it is included in that line.
                if(c == '\n' || pos == chars.length - 1 || crlf)
                {
                    segments++;
                    String line = null;
                    if(pos == chars.length - 1)
                        line = new String(chars, lineStart, (pos + 1) - lineStart);
                    else
                        line = new String(chars, lineStart, pos - lineStart);
                    int lineWidth = font.stringWidth(line);
                    if(lineWidth <= i)
                    {
                        textlinesink.addLine(line, lineWidth);
                        if(textlinesink.getLineCount() == k)
                            break;
                    } else
                    {
                        wrapLine(line, font, lineWidth, i, j, textlinesink, k, l);
                    }
                    if(crlf)
                        pos++;
                    lineStart = pos + 1;
                    // After the first line, every further line uses the continuation width j.
                    i = j;
                }
            }

            if(segments > 1)
            {
                // When the text ends in '\n', an empty last line is added as long as the line
                // limit has not been reached.
                if((c == '\n' || c == '\n') && textlinesink.getLineCount() != k)
                    textlinesink.addLine("", 0);
            }
        } else
        {
            wrapLine(s, font, font.stringWidth(s), i, j, textlinesink, k, l);
        }
        // When the limit is reached, the last allowed line gets the ellipsis and any extra lines
        // are dropped; it is fitted to the first-line width only when it is the first line.
        if(textlinesink.getLineCount() >= k)
        {
            if(ellipsis == null)
                ellipsis = "...";
            truncateLine(font, k > 1 ? j : i, ellipsis, l, k - 1, textlinesink);
            while(textlinesink.getLineCount() > k) 
                textlinesink.removeLine(textlinesink.getLineCount() - 1);
        }
    }

    /**
     * Greedy word wrap. It breaks at the last space or tab that fits, or mid-word when there is
     * none. Once the final allowed line is reached, all remaining text goes on that line for
     * truncateLine to shorten.
     */
    public static void wrapLine(String s, Font font, int i, int j, int k, TextLineSink textlinesink, int l, 
            int mode)
    {
        // With mode 1 and a one-line limit, the text is added unwrapped and measured later.
        if(mode == 1 && l == 1)
        {
            textlinesink.addLine(s, 0);
            return;
        }
        int lastLine = l - 1;
        char chars[] = s.toCharArray();
        int lineStart = 0;
        int lastSpace = -1;
        int widthAtSpace = 0;
        int lineWidth = 0;
        for(int pos = 0; pos < chars.length; pos++)
        {
            char c = chars[pos];
            lineWidth += font.charWidth(c);
            if(c == '\n')
            {
                textlinesink.addLine(new String(chars, lineStart, pos - lineStart), lineWidth);
                lastSpace = -1;
                lineStart = pos + 1;
                lineWidth = 0;
                j = k;
                pos = lineStart;
            } else
            if(lineWidth >= j && pos > 0)
            {
                if(textlinesink.getLineCount() == lastLine)
                {
                    String rest = new String(chars, lineStart, chars.length - lineStart);
                    lineWidth = font.stringWidth(rest);
                    textlinesink.addLine(rest, lineWidth);
                    break;
                }
                if(c == ' ' || c == '\t')
                {
                    String line = new String(chars, lineStart, pos - lineStart);
                    int width = font.stringWidth(line);
                    if(lastSpace != -1 && width > lineWidth)
                    {
                        if(pos > lineStart + 1)
                            pos--;
                        textlinesink.addLine(new String(chars, lineStart, lastSpace - lineStart), width);
                        lineStart = lastSpace;
                        lineWidth -= widthAtSpace;
                        lastSpace = pos;
                        widthAtSpace = lineWidth;
                    } else
                    {
                        textlinesink.addLine(line, width);
                        lineStart = ++pos;
                        lineWidth = 0;
                        lastSpace = -1;
                    }
                } else
                if(lastSpace == -1)
                {
                    String line = new String(chars, lineStart, pos - lineStart);
                    textlinesink.addLine(line, font.stringWidth(line));
                    lineStart = pos;
                    // The character that overflowed begins the next line, so its width seeds the
                    // new line width.
                    lineWidth = font.charWidth(chars[pos]);
                } else
                {
                    lineWidth -= widthAtSpace;
                    textlinesink.addLine(new String(chars, lineStart, lastSpace - lineStart), widthAtSpace);
                    lineStart = lastSpace + 1;
                    lastSpace = -1;
                }
                j = k;
            } else
            if(c == ' ' || c == '\t')
            {
                lastSpace = pos;
                widthAtSpace = lineWidth;
            }
        }

        // Adds the tail unless the limit was already filled.
        if(textlinesink.getLineCount() != l)
            textlinesink.addLine(new String(chars, lineStart, chars.length - lineStart), lineWidth);
    }

    /**
     * Fits line k plus the ellipsis into width i, trimming characters from the side chosen by j.
     * If even the ellipsis is too wide, the line becomes a trimmed ellipsis. A missing line index
     * is ignored.
     */
    private static void truncateLine(Font font, int i, String s, int j, int k, TextLineSink textlinesink)
    {
        try
        {
            int suffixWidth = font.stringWidth(s);
            String line = textlinesink.getLine(k);
            int lineWidth = textlinesink.lineWidth(k);
            int total = lineWidth + suffixWidth;
            if(i < suffixWidth)
            {
                String trimmed = s;
                int trimmedWidth = suffixWidth;
                // If j is neither 0 nor 1, nothing is trimmed and this loop never ends.
                while(trimmedWidth > i) 
                {
                    if(j == 0)
                        trimmed = trimmed.substring(0, trimmed.length() - 1);
                    else
                    if(j == 1)
                        trimmed = trimmed.substring(1);
                    trimmedWidth = font.stringWidth(trimmed);
                }
                textlinesink.replaceLine(k, trimmed, trimmedWidth);
            } else
            if(lineWidth > i)
            {
                while(total > i) 
                {
                    if(j == 0)
                        line = line.substring(0, line.length() - 1);
                    else
                    if(j == 1)
                        line = line.substring(1);
                    total = font.stringWidth(line) + suffixWidth;
                }
                if(j == 0)
                    textlinesink.replaceLine(k, (new StringBuffer()).append(line).append(s).toString(), total);
                else
                    textlinesink.replaceLine(k, (new StringBuffer()).append(s).append(line).toString(), total);
            } else
            {
                textlinesink.replaceLine(k, line, total);
            }
        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) { }
    }
}
