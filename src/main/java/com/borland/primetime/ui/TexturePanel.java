package com.borland.primetime.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A TexturePanel behaves exactly like a JPanel except supports a texture background.
 * 
 * @see com.borland.primetime.ui.ImageTexture#texture(Image, Graphics, int, int, int, int)
 */
public class TexturePanel extends JPanel {
    /**
     * Only the clip area is tiled. super.paintComponent is not called, so without a texture no
     * background is painted.
     */
    public void paintComponent(Graphics g) {
        if (texture != null) {
            // getClipBounds can return null when no clip is set.
            Rectangle clip = g.getClipBounds();
            ImageTexture.texture(texture, g, clip.x, clip.y, clip.width, clip.height);
        }
    }
    
    private Image texture;
    
    /**
     * Gets the value of the texture property.
     * 
     * @returns Returns the texture.
     */
    public Image getTexture() {
        return texture;
    }
    
    /**
     * Sets the texture for this panel.
     * 
     * @param bgTexture The texture to set.
     */
    public void setTexture(Image bgTexture) {
        this.texture = bgTexture;
        repaint();
    }
    
    
    /**
     * Construct a TexturePanel without no texture, which is not very useful, but you can always set 
     * the texture later by calling <code>setTexture(Image)</code>.
     * 
     * @param layout layout to apply to this container
     */
    public TexturePanel(LayoutManager layout) {
        super(layout);
    }
    
    /**
     * Construct a TexturePanel.
     * 
     * @param texture the texture
     * @param layout layout to apply to this container
     */
    public TexturePanel(Image texture, LayoutManager layout) {
        super(layout);
        
        this.texture = texture;
    }
    
    /**
     * Construct a TexturePanel.
     * Uses a FlowLayout by default, just as a JPanel is.
     * 
     * @param texture the texture
     */
    public TexturePanel(Image texture) {
        this.texture = texture;
    }
    
    /**
     * This is a void method named like the class, not a constructor. The no-argument constructor
     * is the default one from JPanel.
     */
    public void TexturePanel() {
    }
    
}
