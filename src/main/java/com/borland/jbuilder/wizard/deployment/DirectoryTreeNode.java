/*
 * Tree node for a slash-separated directory path. It shows the last path segment with a folder
 * icon and keeps subdirectory children ahead of other children. deSelect recursively unchecks the
 * node and its whole subtree.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.CheckTreeNode;

import javax.swing.tree.MutableTreeNode;

class DirectoryTreeNode extends CheckableTreeNode
{
    String dirName;
    /**
     * Children 0 through dirCount-1 are directories, but only while children are added through
     * add.
     */
    int dirCount = 0; // This counter allows us to keep track of how many Directory "nodes" there are amongst the children


    public void deSelect()
    {
        int count = getChildCount();
        for( int i = 0; i < count; i++ ) {
            // Directories recurse whatever their own checkable flag is, and other children are
            // unchecked only if checkable.
            CheckTreeNode itemNode = (CheckableTreeNode) getChildAt( i );
            if (itemNode instanceof DirectoryTreeNode ) {
                ((DirectoryTreeNode) itemNode).deSelect();
            }
            else {
                if( itemNode.isCheckable() )
                    itemNode.setChecked( false );
            }
        }

        setChecked( false );
    }

    public void add(MutableTreeNode newChild)
    {
        if (newChild instanceof DirectoryTreeNode ) {
            // With children [dirA, f1] and dirCount 1, adding dirB inserts it at index 1, giving
            // [dirA, dirB, f1].
            super.insert(newChild, dirCount++);
        }
        else {
            super.add(newChild);
        }
    }

    public String getDirName()
    {
        return dirName;
    }


    DirectoryTreeNode(DeploymentSourcePanel panel, String name)
    {
        super(name, true);

        this.dirName = name;
        // For example, "src/com/x" is displayed as "x", and a name without a slash is shown whole.
        int lastSlashIndex = name.lastIndexOf('/');
        String display = (lastSlashIndex == -1) ? name : name.substring( lastSlashIndex + 1 );
        displayText = display;

        displayIcon = BrowserIcons.ICON_FOLDER;
    }
}
