/*
 * Notified with the image-pixel rectangle chosen by clicking an ImageCropComponent.
 */
package com.caldetor.common.ui.crop;

import java.awt.Rectangle;

public interface ImageCropListener {
	
	public void onCropEvent(ImageCropComponent sender, Rectangle crop);
	
}
