/*
 * Base for windows whose equality comes from an identity object. Two instances are equal only when
 * they have exactly the same class and equal identity values, and hashCode combines the class with
 * the identity so it agrees with equals. Windows are not resizable unless the boolean constructor
 * says otherwise.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.ui.core.WindowComponent;

public abstract class IdentityWindowComponent implements WindowComponent {

	private boolean resizable = false;
	private boolean forceClose;
	
	protected abstract Object identity();

	public IdentityWindowComponent() {
	}
	
	public IdentityWindowComponent(boolean resizable) {
		this.resizable = resizable;

	}
	
	@Override
	public void forceClose() {
		forceClose = true;
	}

	@Override
	public boolean isForceClose() {
		return forceClose;
	}
	
	@Override
	public boolean isResizable() {
		return resizable;
	}

	@Override
	public final int hashCode() {
		// identity must be non-null here, and it should not change while the window sits in a
		// hashed collection.
		return getClass().hashCode() ^ identity().hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if(obj == this)
			return true;

		if(obj.getClass() != getClass())
			return false;

		return identity().equals(((IdentityWindowComponent) obj).identity());
	}

	@Override
	public boolean allowClose() {
		return true;
	}

}
