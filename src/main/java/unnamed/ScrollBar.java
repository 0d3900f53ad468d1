/*
 * Shows a vertical scroll thumb for a scrolled owner and lets pointer input drive that owner's
 * scrolling. updateThumb scales the owner's scroll offset and heights onto a track as tall as the
 * view. It runs layoutBar when needed and stores the view and content heights that the drag and
 * hold methods later test. paintContent fills only the thumb, clipped to the inner height when it
 * runs past the track. startDrag decides whether a press belongs to the bar, handleHold then pages
 * the owner by half its body height, and elasticDragTo maps the pointer's y straight to a scroll
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollBar extends Item
{
    protected int color;
    protected ScrollModel widthMetric;
    protected boolean elastic=true;
    protected int thumbY;
    protected int thumbHeight;
    /**
     * Lower bound applied to thumbHeight after scaling, so a thumb for very long content stays
     * visible.
     */
    protected int minThumbHeight=1;
    protected int trackLength;
    protected boolean active;
    protected boolean selected;
    protected int innerWidth;
    protected int innerHeight;
    /**
     * Track length at the last layoutBar call, compared in updateThumb so layout is skipped while
     * the view height is unchanged.
     */
    private int laidOutLength;
    
    public ScrollBar(){}
    public ScrollBar(StyleSet styleSet) {
        super(styleSet);
    }
    
    /**
     * y is the owner's scroll offset, which must be zero or negative for the thumb to move down
     * the track. Returns 0 when the content fits, and the bar is then inactive and paints nothing.
     * Otherwise it returns the width from the last layout.
     */
    public int updateThumb(int width, int viewHeight, int contentHeight, int y, int minPos, int maxPos, int pageSize, int availableWidth)
    {
        this.contentHeight = contentHeight;
        this.viewHeight = viewHeight;
        
        // The zero test also keeps the divisions below from dividing by zero.
        if(viewHeight >= contentHeight || contentHeight==0)
        {
            active=false;
            return 0;
        }
        else
        {
            int oldThumbY=thumbY;
            int oldThumbHeight=thumbHeight;
            active=true;
            trackLength=viewHeight;
            
            // thumb position and length scaled from the content to the track
            int newThumbY=-y*viewHeight/contentHeight;
            // For example, view 100, content 400 and offset -200 give thumbY 200*100/400 = 50 and
            // thumbHeight 100*100/400 = 25.
            int newThumbHeight=(viewHeight*viewHeight)/contentHeight;
            
            // A positive offset gives a negative position. The thumb is then pinned at 0 and
            // shortened by the overshoot, so offset 20 with the sizes above gives thumbY 0 and
            // height 20.
            if(newThumbY <0)
            {
                newThumbHeight+=newThumbY;
                newThumbY=0;
            }
            
            thumbY=newThumbY;
            
            // layoutBar reads trackLength, so trackLength must be set before this call.
            if(!layoutValid ||trackLength!=laidOutLength)
                layoutBar(width,width,viewHeight);
            laidOutLength=trackLength;
            
            // The minimum is applied after the overshoot shrink, so even a thumb pulled far past
            // the top keeps minThumbHeight.
            if(newThumbHeight < minThumbHeight)
                newThumbHeight = minThumbHeight;
            else if(newThumbHeight < 0)
                newThumbHeight=0;
            
            
            thumbHeight=newThumbHeight;
            
            return this.width;
        }
    }
    
    public void reset()
    {
    }
    
    /**
     * Without a width metric the thumb is 2 px wide. innerHeight is the track less vertical
     * margins, padding and borders. The returned width adds only horizontal padding.
     */
    protected int layoutBar(int firstLineWidth, int availWidth, int availHeight)
    {
        if (widthMetric != null)
        {
            innerWidth = widthMetric.resolve(availWidth);
        }
        else
        {
            innerWidth = 2;
        }
        
        innerHeight = trackLength - (marginTop+marginBottom+paddingTop+paddingBottom+getBorderTop()+getBorderBottom());
        return width = innerWidth + paddingLeft + paddingRight;
    }
    
    public void paint(int x, int y, int leftBorder, int rightBorder,Graphics g)
    {
        if (!active )
            return;
        super.paint(x, y, leftBorder, rightBorder, g);
    }
    
    protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        boolean clipped=false;
        int clipX=0;
        int clipY=0;
        int clipWidth=0;
        int clipHeight=0;
        
        // When the thumb's bottom passes innerHeight, the clip is narrowed to a band innerHeight
        // tall starting at y and restored after the fill. For example thumbY 80 and height 20
        // against innerHeight 90 cut off the last 10 px.
        if((thumbY+thumbHeight) > innerHeight)
        {
            clipped=true;
            clipX=g.getClipX();
            clipY=g.getClipY();
            clipWidth=g.getClipWidth();
            clipHeight=g.getClipHeight();
            g.clipRect(clipX,y,clipWidth,innerHeight);
        }
        
        g.setColor(color);
        g.fillRect(x,y+thumbY,innerWidth,thumbHeight);
        
        if(clipped)
            g.setClip(clipX,clipY,clipWidth,clipHeight);
    }
    
    protected String getTypeName()
    {
        return "scrollbar";
    }
    
    public void applyAttributes(StyleSet styleSet) {
        super.applyAttributes(styleSet);
        // Keys 119 and 120 carry the width metric and the thumb colour. A missing value keeps the
        // current setting.
        ScrollModel metric=(ScrollModel)styleSet.getValue(119);
        if(metric!=null)
            widthMetric=metric;
        
        Integer thumbColor=styleSet.getInteger(120);
        if(thumbColor!=null)
            color=thumbColor.intValue();
    }
    /**
     * Records in draggable whether this press belongs to the bar, and the hold and drag methods
     * act only when it is set. Because && binds tighter than ||, a press left of the bar is
     * refused when the bar is active and not elastic, or when it lies more than one bar width to
     * the left.
     */
    protected boolean startDrag(int x, int y)
    {
            draggable = false;
            if(contentHeight <= viewHeight)
                    return false;
            
            if(y < 0 || y > viewHeight)
                    return false;
            
            if(x < 0 && (!elastic && active || x < -width))
                    return false;
            
            draggable = true;
            return true;
    }
    
    /**
     * Returns true during a drag without scrolling again. Otherwise a hold above the thumb gives a
     * positive delta and one below gives a negative delta. This matches updateThumb, where a
     * larger thumbY comes from a more negative offset.
     */
    protected boolean handleHold(int x, int y)
    {
            if(contentHeight <= viewHeight)
                    return false;
            
            if(draggable)
            {
                    if(dragging)
                            return true;
                    
                    // holding above or below the thumb pages by half a viewport
                    int delta = 0;
                    if(y < thumbY)
                            delta = owner.bodyHeight/2;
                    else
                    if(y > thumbY + thumbHeight)
                            delta = -(owner.bodyHeight/2);
                    if(delta != 0)
                    {
                            owner.scrollBy(delta);
                            return true;
                    } else
                    {
                            return false;
                    }
            } else
            {
                    return false;
            }
    }
 
    /**
     * Set by updateThumb. The drag and hold methods compare these two so they do nothing while the
     * content fits.
     */
    private int viewHeight;
    private int contentHeight;
    private boolean dragging;
    protected boolean draggable;
    /**
     * With view 100 and content 400, y 50 gives 200, and y 90 gives 360, which is clamped to 300.
     * The value is passed negated. dragging is cleared on each call and set again only when the
     * scroll happens, which keeps handleHold from paging mid-drag.
     */
    protected boolean elasticDragTo(int x, int y)
    {
            dragging = false;
            if(contentHeight <= viewHeight)
                    return false;
            
            if(draggable)
            {
                    int position = y * contentHeight / viewHeight;
                    if(position < 0)
                        position = 0;
                    else
                    if(position > contentHeight - viewHeight)
                        position = contentHeight - viewHeight;
                    owner.scrollTo(-position, false);
                    dragging = true;
                    return true;
            } else
            {
                    return false;
            }
    }
    
}
