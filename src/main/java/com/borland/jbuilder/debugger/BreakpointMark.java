/*
 * Editor gutter mark for one breakpoint that picks its icon, style and display priority from three
 * flags: enabled, valid and verified. The flags are checked in a fixed order: disabled first, then
 * invalid, then verified. So a disabled mark looks disabled whatever the other flags say. The four
 * styles are registered once in the editor's shared style context when the class loads. update
 * changes the flags and repaints the mark's line if an editor is set.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.ColorPropertyGroup;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.GutterIcons;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class BreakpointMark extends GutterMark
{
    private final static Style defaultStyle;
    private final static Style verifiedStyle;
    private final static Style invalidStyle;
    private final static Style disabledStyle;
    
    private EditorPane         editor;
    private int                line;
    private boolean            enabled;
    private boolean            valid;
    private boolean            verified;
    
    static {
        // Each style gets a DisplayName attribute taken from the resources.
        StyleContext styleContext = EditorManager.getStyleContext();
        defaultStyle = styleContext.addStyle("default_breakpoint", null);
        defaultStyle.addAttribute("DisplayName", DebugResources.getResourceString(143));
        StyleConstants.setForeground(defaultStyle, Color.white);
        StyleConstants.setBackground(defaultStyle, Color.red);

        disabledStyle = styleContext.addStyle("disabled_breakpoint", null);
        disabledStyle.addAttribute("DisplayName", DebugResources.getResourceString(155));
        StyleConstants.setForeground(disabledStyle, Color.red);
        StyleConstants.setBackground(disabledStyle, Color.green);

        invalidStyle = styleContext.addStyle("invalid_breakpoint", null);
        invalidStyle.addAttribute("DisplayName", DebugResources.getResourceString(232));
        StyleConstants.setForeground(invalidStyle, Color.white);
        StyleConstants.setBackground(invalidStyle, ColorPropertyGroup.DARK_GREEN);
                
        // Verified uses the same colors as the default style; only the icon tells them apart.
        verifiedStyle = styleContext.addStyle("verified_breakpoint", null);
        verifiedStyle.addAttribute("DisplayName", DebugResources.getResourceString(415));
        StyleConstants.setForeground(verifiedStyle, Color.white);
        StyleConstants.setBackground(verifiedStyle, Color.red);
    }
    
    /**
     * 400 when disabled and 650 when invalid; otherwise 700, verified or not.
     */
    public int getDisplayPriority() 
    {
        if (!isEnabled()) { 
            return(400);
        } else if (!isValid()) {
            return(650);
        } else if (isVerified()) {
            return(700);
        } else
            return(700);
    }
    
    public Style getStyle() 
    {
        Style style;
        
        if (!isEnabled()) {
            style = disabledStyle;
        } else if (!isValid()){
            style = invalidStyle;
        } else if (isVerified()) {
            style = verifiedStyle;
        } else {
            style = defaultStyle;
        }
        return(style);
    }
    
    /**
     * Example: enabled and valid but not verified gives the plain breakpoint icon; enabled and
     * invalid gives the X icon whatever verified is.
     */
    public Icon getIcon() 
    {
        Icon icon = null;
        
        if (!isEnabled()) {
            icon = GutterIcons.ICON_BREAKPOINTDISABLED;
        } else if (!isValid()){
            icon = GutterIcons.ICON_BREAKPOINTX;
        } else if (isVerified()) {
            icon = GutterIcons.ICON_BREAKPOINTCHECK;
        } else {
            icon = GutterIcons.ICON_BREAKPOINT;
        }
        
        return(icon);
    }
    
    public void setEditor(EditorPane editor) 
    {
        this.editor = editor;
    }
                
    public EditorPane getEditor() 
    {
        return(editor);
    }

    public void setLine(int line) 
    {
        this.line = line;
    }

    public int getLine() 
    {
        return(line);
    }
        
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public boolean isEnabled()
    {
        return(enabled);
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }
    
    public boolean isValid()
    {
        return(valid);
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }
    
    public boolean isVerified()
    {
        return(verified);
    }
    
    /**
     * The flags go through the setters, and the style given to the superclass is replaced by one
     * matching them. Line starts at -1 with no editor, so update repaints nothing until setEditor
     * is called.
     */
    public BreakpointMark(boolean enabled, boolean valid, boolean verified) 
    {
        super(BrowserIcons.ICON_BREAKPOINT, defaultStyle);

        this.valid = true;
        this.enabled = true;

        this.setLine(-1);
        this.setEditor(null);
        this.setEnabled(enabled);
        this.setValid(valid);
        this.setVerified(verified);
        
        // Needed because the superclass received defaultStyle before the flags were known.
        super.setStyle(this.getStyle());
    }

    /**
     * Starts enabled, valid and unverified on the given line, keeping the default style passed to
     * the superclass.
     */
    public BreakpointMark(int line, EditorPane editor)
    {
        super(BrowserIcons.ICON_BREAKPOINT, defaultStyle);
        this.enabled = true;
        this.valid = true;    
        this.setLine(line);
        this.setEditor(editor);
    }

    /**
     * Only the flags change here; getStyle and getIcon read them on each call. The line is then
     * repainted and the editor asked for focus. Without an editor, the flags change and nothing is
     * redrawn.
     */
    public void update(boolean enabled, boolean valid, boolean verified) 
    {
        this.setEnabled(enabled);
        this.setValid(valid);
        this.setVerified(verified);

        if (this.editor != null) {
            this.editor.repaintLine(this.getLine());
            this.editor.requestFocus();
        }
    }
}
