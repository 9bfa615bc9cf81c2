/*
 * Converts a decoded FigurinePath into whatever result type the caller needs.
 */
package be.priratix.ui.font;

public interface Factory<R> {

	R newInstance(FigurinePath path);
	
}
