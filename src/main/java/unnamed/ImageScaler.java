/*
 * Resizes images by nearest-neighbour sampling and recolours them while keeping alpha. Each scale
 * method makes a mutable image of the target size and, for every target pixel, clips to that one
 * pixel and draws the whole source shifted so the chosen source pixel lands under the clip. That
 * costs width × height draws per image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageScaler
{

  public static Image scale(Image oldImg, int height, int width)
  {
    int oldWidth = oldImg.getWidth();
    int oldHeight = oldImg.getHeight();

    // A height of -1 keeps the aspect ratio: a 200x100 source scaled to width 50 gets height 25.
    if (height==-1)
      height = width*oldHeight/oldWidth;


    Image newImg = Image.createImage(width, height);
    Graphics graphics = newImg.getGraphics();

    for(int y=0; y<height; y++)
    {
        for(int x=0; x<width; x++)
        {
            graphics.setClip(x, y, 1, 1);
            // The source column is x * oldWidth / width, and drawing at x minus that puts it under
            // the clip: going from width 100 to 50, x 10 samples column 20, drawn at -10.
            int dx = x - (x * oldWidth / width);
            int dy = y - (y * oldHeight / height);
            graphics.drawImage(oldImg, dx, dy, Graphics.LEFT | Graphics.TOP);
        }
    }
	return newImg;
  }

  public static Image scale(Image oldImg, int height)
  {
    int oldWidth = oldImg.getWidth();
    int oldHeight = oldImg.getHeight();

    // Width follows the requested height: a 200x100 source at height 50 becomes 100 wide.
    int width = oldWidth*height/oldHeight;

    if (height==-1)
      height = width*oldHeight/oldWidth;


    Image newImg = Image.createImage(width, height);
    Graphics graphics = newImg.getGraphics();

    for(int y=0; y<height; y++)
    {
        for(int x=0; x<width; x++)
        {
            graphics.setClip(x, y, 1, 1);
            int dx = x - (x * oldWidth / width);
            int dy = y - (y * oldHeight / height);
            graphics.drawImage(oldImg, dx, dy, Graphics.LEFT | Graphics.TOP);
        }
    }
    return newImg;
  }

  public static Image scaleToHeight(Image oldImg, int width)
  {
    int oldWidth = oldImg.getWidth();
    int oldHeight = oldImg.getHeight();

    // Height follows the given width, keeping the aspect ratio.
    int height = width*oldHeight/oldWidth;

    if (height==-1)
      height = width*oldHeight/oldWidth;


    Image newImg = Image.createImage(width, height);
    Graphics graphics = newImg.getGraphics();

    for(int y=0; y<height; y++)
    {
        for(int x=0; x<width; x++)
        {
            graphics.setClip(x, y, 1, 1);
            int dx = x - (x * oldWidth / width);
            int dy = y - (y * oldHeight / height);
            graphics.drawImage(oldImg, dx, dy, Graphics.LEFT | Graphics.TOP);
        }
    }
    return newImg;
  }

  public static Image tint(Image oldImg,int color)
  {
	int width   = oldImg.getWidth();
	int height  = oldImg.getHeight();
	int pixel[] = new int[width*height];
	oldImg.getRGB(pixel, 0, width, 0, 0, width, height);
	for (int i=0;i<pixel.length;i++) {
	    // Keeps each pixel's alpha byte and gives it the colour: 0x80FF0000 with color 0xEEEEEE
	    // becomes 0x80EEEEEE.
	    pixel[i] = (((pixel[i]>>24) & 0xff) << 24) | color;
	}
	// color's top byte is ORed into every alpha, so it should carry only RGB; alpha processing
	// keeps each pixel's transparency.
	return Image.createRGBImage(pixel,width,height,true);
  }
}
