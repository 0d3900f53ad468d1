/*
 * Splits strings on a character and wraps text into lines that fit pixel widths measured with a
 * Font, writing each line and its width into a TextLineSink. wrapText picks one of four paths: a
 * non-positive width, text that already fits on one line, text with newlines (split into segments
 * and wrapping each segment that is too wide), or one long line passed to wrapLine. wrapLine
 * breaks greedily at the last space or tab, or mid-word when there is none, and puts all remaining
 * text into the last allowed line. When the line limit is reached, truncateLine fits that last
 * line plus an ellipsis into the width. The first line may use its own width, and later lines use
 * nextWidth.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextWrapper3
{
    /**
     * Consecutive or trailing separators give empty strings; for example "a,b," split on ',' gives
     * "a", "b" and "". Without any separator, the result is a one-element array holding s itself.
     */
    public static String[] split(String s, char separator)
    {
        int start = 0;
        char chars[] = s.toCharArray();
        // The list is created only at the first separator, so null afterwards means no separator
        // was found.
        IdentityArrayList list = null;
        for(int k = 0; k < chars.length; k++)
        {
            if(chars[k] == separator)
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
     * firstWidth is the first line's width, nextWidth is the width of later lines, maxLines is the
     * maximum number of lines, and trimSide is the truncation side (0 trims the end, 1 trims the
     * start). A non-positive width returns the whole text as one line.
     */
    public static void wrapText(String text, Font font, int firstWidth, int nextWidth, int maxLines, String ellipsis, int trimSide, 
            TextLineSink lines)
    {
        boolean multiline = false;
        if(firstWidth <= 0 || nextWidth <= 0)
        {
            lines.addLine(text, font.stringWidth(text));
            return;
        }
        if(text.indexOf('\n') != -1)
            multiline = true;
        // Text that fits and has no newline is added as one line with no wrapping.
        if(font.stringWidth(text) <= firstWidth && !multiline)
        {
            lines.addLine(text, font.stringWidth(text));
            return;
        } else
        if(multiline)
        {
            char chars[] = text.toCharArray();
            int lineStart = 0;
            char c = ' ';
            int segments = 0;
            // Segments end at '\n', at "\r\n", or at the last character; a lone '\r' stays inside
            // the line.
            for(int pos = 0; pos < chars.length; pos++)
            {
                c = chars[pos];
                boolean crlf = false;
                if(c == '\r' && pos < chars.length - 1 && chars[pos + 1] == '\n')
                    crlf = true;
                if(c == '\n' || pos == chars.length - 1 || crlf)
                {
                    segments++;
                    String line = null;
                    // At the last character, that character belongs to the segment; otherwise the
                    // separator at pos is left out.
                    if(pos == chars.length - 1)
                        line = new String(chars, lineStart, (pos + 1) - lineStart);
                    else
                        line = new String(chars, lineStart, pos - lineStart);
                    int lineWidth = font.stringWidth(line);
                    if(lineWidth <= firstWidth)
                    {
                        lines.addLine(line, lineWidth);
                        // The limit check here covers only lines that fit; wrapLine keeps to the
                        // limit itself.
                        if(lines.getLineCount() == maxLines)
                            break;
                    } else
                    {
                        wrapLine(line, font, lineWidth, firstWidth, nextWidth, lines, maxLines, trimSide);
                    }
                    if(crlf)
                        pos++;
                    // Moving past the extra '\n' of a CRLF pair keeps it from starting an empty
                    // segment.
                    lineStart = pos + 1;
                    // After the first line, every further line uses the continuation width, nextWidth.
                    firstWidth = nextWidth;
                }
            }

            // c holds the last character examined. When the text ends in a newline, an empty last
            // line is added unless the limit has already been reached.
            if(segments > 1)
            {
                if((c == '\n' || c == '\n') && lines.getLineCount() != maxLines)
                    lines.addLine("", 0);
            }
        } else
        {
            wrapLine(text, font, font.stringWidth(text), firstWidth, nextWidth, lines, maxLines, trimSide);
        }
        // When the limit is reached, the last allowed line gets the ellipsis and any extra lines
        // are dropped; it is fitted to the first-line width only when it is the first line.
        if(lines.getLineCount() >= maxLines)
        {
            if(ellipsis == null)
                ellipsis = "...";
            // The ellipsis goes onto line maxLines - 1, the last line kept.
            truncateLine(font, maxLines > 1 ? nextWidth : firstWidth, ellipsis, trimSide, maxLines - 1, lines);
            // Lines beyond the limit, which the multiline path can produce, are removed from the
            // end.
            while(lines.getLineCount() > maxLines) 
                lines.removeLine(lines.getLineCount() - 1);
        }
    }

    public static void wrapLine(String text, Font font, int textWidth, int firstWidth, int nextWidth, TextLineSink lines, int maxLines, 
            int trimSide)
    {
        // With trimSide 1 and a one-line limit, the text is added unwrapped and measured later.
        if(trimSide == 1 && maxLines == 1)
        {
            lines.addLine(text, 0);
            return;
        }
        // When the sink already holds lastLine lines, all remaining text goes into one line for
        // truncateLine to shorten.
        int lastLine = maxLines - 1;
        char chars[] = text.toCharArray();
        int lineStart = 0;
        int lastSpace = -1;
        int widthAtSpace = 0;
        int lineWidth = 0;
        for(int pos = 0; pos < chars.length; pos++)
        {
            char c = chars[pos];
            // The running width includes the character that overflows, so the break tests below
            // see the width with that character added.
            lineWidth += font.charWidth(c);
            if(c == '\n')
            {
                lines.addLine(new String(chars, lineStart, pos - lineStart), lineWidth);
                lastSpace = -1;
                lineStart = pos + 1;
                lineWidth = 0;
                firstWidth = nextWidth;
                pos = lineStart;
            } else
            if(lineWidth >= firstWidth && pos > 0)
            {
                // The rest of the text is measured with stringWidth, not summed one char at a
                // time.
                if(lines.getLineCount() == lastLine)
                {
                    String rest = new String(chars, lineStart, chars.length - lineStart);
                    lineWidth = font.stringWidth(rest);
                    lines.addLine(rest, lineWidth);
                    break;
                }
                // Overflowing on a space or tab breaks there, and the blank starts no line.
                if(c == ' ' || c == '\t')
                {
                    String line = new String(chars, lineStart, pos - lineStart);
                    int width = font.stringWidth(line);
                    if(lastSpace != -1 && width > lineWidth)
                    {
                        if(pos > lineStart + 1)
                            pos--;
                        lines.addLine(new String(chars, lineStart, lastSpace - lineStart), width);
                        lineStart = lastSpace;
                        lineWidth -= widthAtSpace;
                        lastSpace = pos;
                        widthAtSpace = lineWidth;
                    } else
                    {
                        lines.addLine(line, width);
                        lineStart = ++pos;
                        lineWidth = 0;
                        lastSpace = -1;
                    }
                } else
                if(lastSpace == -1)
                {
                    String line = new String(chars, lineStart, pos - lineStart);
                    lines.addLine(line, font.stringWidth(line));
                    lineStart = pos;
                    lineWidth = font.charWidth(chars[pos]);
                } else
                {
                    lineWidth -= widthAtSpace;
                    lines.addLine(new String(chars, lineStart, lastSpace - lineStart), widthAtSpace);
                    lineStart = lastSpace + 1;
                    lastSpace = -1;
                }
                // From the second line onward, every break test uses the continuation width.
                firstWidth = nextWidth;
            } else
            if(c == ' ' || c == '\t')
            {
                // widthAtSpace is the running width up to and including this blank.
                lastSpace = pos;
                widthAtSpace = lineWidth;
            }
        }

        // The tail is added unless the last-line branch has already put it into the sink.
        if(lines.getLineCount() != maxLines)
            lines.addLine(new String(chars, lineStart, chars.length - lineStart), lineWidth);
    }

    /**
     * Fits line index plus the ellipsis into width, trimming characters from the side chosen by
     * trimSide. If even the ellipsis is too wide, the line becomes a trimmed ellipsis. A missing
     * line index is ignored.
     */
    private static void truncateLine(Font font, int width, String ellipsis, int trimSide, int index, TextLineSink lines)
    {
        try
        {
            int suffixWidth = font.stringWidth(ellipsis);
            String line = lines.getLine(index);
            int lineWidth = lines.lineWidth(index);
            int total = lineWidth + suffixWidth;
            // The ellipsis alone is wider than the target, so the line is replaced by the ellipsis
            // trimmed from the chosen side.
            if(width < suffixWidth)
            {
                String trimmed = ellipsis;
                int trimmedWidth = suffixWidth;
                // If trimSide is neither 0 nor 1, nothing is trimmed and this loop never ends.
                while(trimmedWidth > width) 
                {
                    if(trimSide == 0)
                        trimmed = trimmed.substring(0, trimmed.length() - 1);
                    else
                    if(trimSide == 1)
                        trimmed = trimmed.substring(1);
                    trimmedWidth = font.stringWidth(trimmed);
                }
                lines.replaceLine(index, trimmed, trimmedWidth);
            } else
            if(lineWidth > width)
            {
                // Characters are removed one at a time until line plus ellipsis fit. With a width
                // of 50 and a 9-pixel ellipsis, the loop stops once stringWidth(line) is at most
                // 41.
                while(total > width) 
                {
                    if(trimSide == 0)
                        line = line.substring(0, line.length() - 1);
                    else
                    if(trimSide == 1)
                        line = line.substring(1);
                    total = font.stringWidth(line) + suffixWidth;
                }
                if(trimSide == 0)
                    lines.replaceLine(index, (new StringBuffer()).append(line).append(ellipsis).toString(), total);
                else
                    lines.replaceLine(index, (new StringBuffer()).append(ellipsis).append(line).toString(), total);
            } else
            {
                lines.replaceLine(index, line, total);
            }
        }
        catch(ArrayIndexOutOfBoundsException ignored) { }
    }
}
