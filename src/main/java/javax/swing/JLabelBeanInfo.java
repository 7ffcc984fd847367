/*
 * Supplies bean metadata for the Swing label class by filling fields inherited from BasicBeanInfo.
 * The constructor first resolves the bean class through a static cache, then stores a container
 * flag and a table of property rows. getDefaultIconResource later derives icon paths from that
 * same bean class, so it depends on the constructor having run.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

/**
 * Static fields such as the class cache are not part of the serialized state.
 */
public class JLabelBeanInfo extends BasicBeanInfo implements Serializable {

    // Cached bean class, resolved on first construction.
    static Class labelClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
     * constructor can resolve the class inline with no throws clause; the original message is
     * kept.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Builds a relative path from the simple class name plus a suffix: for javax.swing.JLabel,
     * lastIndexOf('.') is 11, so the substring starts at 12 and gives JLabel, and ICON_COLOR_32x32
     * yields beaninfo/images/JLabelColor32.gif.
     */
    protected String getDefaultIconResource(int iconType) {
        String iconFileName = "beaninfo/images/"
                + beanClass.getName().substring(beanClass.getName().lastIndexOf('.')+1);
        // An icon type that matches no case adds no suffix, giving beaninfo/images/JLabel.gif
        // instead of an error.
        switch(iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                iconFileName += "Color16";
                break;
            case BeanInfo.ICON_COLOR_32x32:
                iconFileName += "Color32";
                break;
            case BeanInfo.ICON_MONO_16x16:
                iconFileName += "Mono16";
                break;
            case BeanInfo.ICON_MONO_32x32:
                iconFileName += "Mono32";
                break;
        }
        // Appending the extension after the switch means every result ends in .gif, including the
        // unmatched case.
        iconFileName += ".gif";
        return iconFileName;
    }

    public JLabelBeanInfo() {
        // Class.forName runs only while the cache is null; the assignment inside the conditional
        // both fills the cache and yields the value.
        beanClass = (labelClass == null ? (labelClass = classForName("javax.swing.JLabel")) : labelClass);
        namedAttributes = new Object [][] {
            { "isContainer", Boolean.FALSE }
        };

        // Each row begins with a JLabel property name and its display text, most of it looked up
        // through Res.getString by number, though name uses a literal. Rows hold four to eight
        // entries, with trailing columns left off. displayedMnemonic names an editor class in the
        // fifth entry and int.class in the eighth.
        propertyDescriptors = new String[][] {
            {"background",Res.getString(149),"",""},
            {"componentOrientation",Res.getString(158),"","",null,"false","true"},
            {"cursor",Res.getString(164),"","",null,"false","true"},
            {"dropTarget",Res.getString(171),"","",null,"false","true"},
            {"enabled",Res.getString(174),"",""},
            {"font",Res.getString(181),"",""},
            {"foreground",Res.getString(182),"",""},
            {"locale",Res.getString(204),"","",null,"false","true"},
            {"name","name","","",null,"false","true"},
            {"visible",Res.getString(240),"","",null,"false","true"},
            {"alignmentX",Res.getString(142),"","",null,"true"},
            {"alignmentY",Res.getString(143),"","",null,"true"},
            {"autoscrolls",Res.getString(148),"","",null,"false","true"},
            {"border",Res.getString(151),"","",null,"true"},
            {"debugGraphicsOptions",Res.getString(165),"","","com.borland.jbuilder.cmt.editors.DebugGraphicsEditor","true"},
            {"doubleBuffered",Res.getString(170),"","",null,"true"},
            {"maximumSize",Res.getString(209),"",""},
            {"minimumSize",Res.getString(211),"",""},
            {"nextFocusableComponent",Res.getString(217),"",""},
            {"opaque",Res.getString(218),"","",null,"true"},
            {"preferredSize",Res.getString(231),"",""},
            {"requestFocusEnabled",Res.getString(233),"","",null,"true"},
            {"toolTipText",Res.getString(237),"",""},
            {"inputVerifier",Res.getString(188),"","",null,"true"},
            {"verifyInputWhenFocusTarget",Res.getString(239),"","",null,"true"},
            {"actionMap",Res.getString(141),"","",null,"true"},
            {"disabledIcon",Res.getString(4),"",""},
            {"displayedMnemonic",Res.getString(34),"","","com.borland.jbuilder.cmt.editors.MnemonicEditor",null,null,"int.class"},
            {"horizontalAlignment",Res.getString(6),"","","com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
            {"horizontalTextPosition",Res.getString(7),"","","com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
            {"icon",Res.getString(8),"",""},
            {"iconTextGap",Res.getString(35),"",""},
            {"labelFor",Res.getString(36),"",""},
            {"text",Res.getString(37),"",""},
            {"verticalAlignment",Res.getString(20),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
            {"verticalTextPosition",Res.getString(21),"","","com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"}
        };
    }
}
