package com.borland.primetime.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * This class lets you draw an image as a background
 * image in a texture-like pattern.
 */
public class ImageTexture implements Serializable {
  /**
   * Texture the gfx Context with the Image, taking the
   * origin-offset into account.
   * @param w a constant with of the tiles
   * @param h the constant height of the tiles
   * @param gfx the graphics context
   * @param ofsX an x offset for the texture
   * @param ofsY an y offset for the texture
   * @param x the logical left side coordinate
   * @param y the logical top coordinate
   * @param wd the logical width
   * @param ht the logical height
   *
   */
  public static void texture(Image img,int w,int h,Graphics gfx,int ofsX,int ofsY,int x,int y,int wd,int ht){
    // pick up the image dimensions
    int imgWidth=img.getWidth(null);
    int imgHeight=img.getHeight(null);
    // An image still loading reports -1 as its size; nothing is drawn then, and the clip is left
    // unchanged.
    if (imgWidth<1||imgHeight<1)return;
    // A tile size of zero or less means the image's own size, which the overloads without w and h
    // request by passing -1.
    int tileWidth=w>0?w:imgWidth;
    int tileHeight=h>0?h:imgHeight;
    // find the region to paint into
    Rectangle bounds=gfx.getClipBounds();
    gfx.clipRect(x,y,wd,ht);//set clip to rectangle
    // Moves the offset back by whole tiles until it is at or left of x, so minX below is never
    // negative.
    while(x<ofsX)//correctly place the image
      ofsX-=tileWidth;
    while(y<ofsY)
      ofsY-=tileHeight;
    // Integer division has already truncated before ceil runs, so the extra tile in the loop's <=
    // bound covers the remainder. With x=0, ofsX=0, wd=250 and a tile of 100, maxX is 2 and
    // columns 0 to 2 are drawn.
    int maxX=(int)Math.ceil((x-ofsX+wd)/tileWidth);//find actual area
    int maxY=(int)Math.ceil((y-ofsY+ht)/tileHeight);//to be painted
    int minX=(x-ofsX)/tileWidth;
    int minY=(y-ofsY)/tileHeight;
    for(int i=minY;i<=maxY;i++){//for each row inside the actual image
      for(int q=minX;q<=maxX;q++){//for each column
        //paint the images in the needed size
        gfx.drawImage(img,q*tileWidth+ofsX,i*tileHeight+ofsY,(q+1)*tileWidth+ofsX,(i+1)*tileHeight+ofsY,0,0,imgWidth,imgHeight,null);
      }
    }
    // Restores the caller's clip; if there was no clip before, the narrowed clip from clipRect
    // stays in place.
    if (bounds!=null) gfx.setClip(bounds.x,bounds.y,bounds.width,bounds.height);
    //set its clip back to the old situation...
  }
  /**
  * Create the texture effect in a clip region at a 0,0 origin offset
  *
  * @param w the tile width
  * @param h the tile height
  * @param gfx the graphics context
  * @param x the logical left side coordinate
  * @param y the logical top coordinate
  * @param wd the logical width
  * @param ht the logical height
  */
  public static void texture(Image img, int w, int h,
                             Graphics gfx, int x, int y,
                             int wd, int ht) {
    texture(img, w, h, gfx, 0, 0, x, y, wd, ht);
  }
  /**
   * Create the texture effect in a clip region
   *
   * @param gfx the graphics context
   * @param ofsX an x offset for the texture
   * @param ofsY an y offset for the texture
   * @param x the logical left side coordinate
   * @param y the logical top coordinate
   * @param wd the logical width
   * @param ht the logical height
   */
  public static void texture(Image img, Graphics gfx, int ofsX, int ofsY,
                             int x, int y, int wd, int ht) {
    texture(img, -1, -1, gfx, ofsX, ofsY, x, y, wd, ht);
  }
  /**
   * Create the texture effect in a clip region, at a 0:0 origin offset
   *
   * @param gfx the graphics context
   * @param x the logical left side coordinate
   * @param y the logical top coordinate
   * @param wd the logical width
   * @param ht the logical height
   */
  public static void texture(Image img, Graphics gfx, int x, int y,
                             int wd, int ht) {
    texture(img,-1,-1, gfx, 0, 0, x, y, wd, ht);
  }
}
