/*
 * Sidebar category labelled Caïssa. Activating it opens the Caïssa module view through the
 * LiveChess service. It is shown only while the Caïssa service lists at least one module.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.fx.FX;
import com.caldetor.livechess.api.model.CaissaModuleInfo;
import com.caldetor.livechess.api.services.CaissaService;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.CaissaModuleInfoController;

import javafx.beans.property.ListProperty;

public class CaissaItem extends CategoryItem {
	private ListProperty<CaissaModuleInfo> caissa;

	public CaissaItem() {
		super("Caïssa", () -> ServiceAccess.get(LiveChess.class).link(CaissaModuleInfoController.class));

		this.caissa = FX.listProperty(ServiceAccess.get(CaissaService.class).list());
		
		// With zero modules the item is hidden. The binding re-evaluates whenever the list size
		// changes.
		visibleProperty().bind(caissa.sizeProperty().isNotEqualTo(0));
	}

}
