package com.borland.jbuilder.enterprise.ejb;

import javax.swing.AbstractListModel;

/**
 * List model showing the names of deployment descriptors.
 */
class EjbGrpDescriptorListModel extends javax.swing.AbstractListModel {
    /**
     * The array is shown as given; its length and names are read on every call.
     */
    private final DeploymentDescriptor[] descriptors;
    /**
     * Swing views pass an index from 0 to getSize() - 1, and each row shows the name of the
     * descriptor at that index.
     */
    public Object getElementAt(int index)
    {
        return descriptors[index].getName();
    }

    public int getSize()
    {
        return descriptors.length;
    }

    EjbGrpDescriptorListModel(DeploymentDescriptor[] descriptors)
    {
        this.descriptors = descriptors;
    }
}
