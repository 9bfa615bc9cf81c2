/*
 * Formats exporter info for display. The shared DEFAULT instance renders an exporter as its
 * description attribute, or as an empty string for null. LINK renders every exporter as the fixed
 * word "visit" and treats all exporters as equal when sorting.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.ui.util.format.ObjectFormatter;

public class ExporterFormatter extends EntityFormatter<ExporterInfo> {


	public static final ExporterFormatter DEFAULT = new ExporterFormatter();
	public static final ObjectFormatter<ExporterInfo> LINK = new ObjectFormatter<>() {
		@Override
		public int compare(ExporterInfo o1, ExporterInfo o2) {
			return 0;
		}
		@Override
		public String toString(ExporterInfo object) {
			return "visit";
		}
	};

	private ExporterFormatter() {
		super(ExporterInfo.DESCRIPTION);
	}
	
	@Override
	public String toString(ExporterInfo entity) {
		if(entity == null)
			return "";
		
		return ExporterInfo.DESCRIPTION.get(entity);
	}

	

}
