/*
 * Declares a StorageDataSet subtype that adds no members of its own.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.dataset.StorageDataSet;

class ParameterDataSet extends StorageDataSet {
}
