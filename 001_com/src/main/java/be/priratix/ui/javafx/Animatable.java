/*
 * An object whose state follows an animation value, the moment, exposed as a property.
 */
package be.priratix.ui.javafx;

import javafx.beans.property.DoubleProperty;

public interface Animatable {

	public double getMoment();
	public void setMoment(double moment);
	
	public DoubleProperty momentProperty();
	
}
