package com.caldetor.common.ui.binding.adapters;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ObjectTransferable implements Transferable {

	/**
	 * Flavors are compared by identity below, so only this constant matches; an equal flavor built
	 * elsewhere is rejected.
	 */
	public static final DataFlavor OBJECT = new DataFlavor(ObjectTransferable.class, "Java Object");

	private Object object;

	public ObjectTransferable(Object object) {
		this.object = object;
	}

	/**
	 * Return the object associated.
	 * 
	 * @param flavor
	 *            supported flavor
	 * @return the stored object, or null if the flavor is not supported
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor == OBJECT) {
			return object;
		}

		return null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { OBJECT };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor == OBJECT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the object without any flavor check.
	 */
	public Object get() {
		return object;
	}
}
