/*
 * Binding for a round's date, a labelled date picker shown as day, abbreviated month name and
 * four-digit year, joined by hyphens.
 */
package com.caldetor.livechess.core.ui.round;

import com.caldetor.common.ui.binding.DefaultBinding;

import java.text.SimpleDateFormat;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXDatePicker;

public class RoundBinding extends DefaultBinding{
	public JLabel date$label = new JLabel("date");
	public JXDatePicker date = new JXDatePicker();
	
	public RoundBinding(){
		date.setFormats(new SimpleDateFormat("d-MMM-yyyy"));
	}
}
