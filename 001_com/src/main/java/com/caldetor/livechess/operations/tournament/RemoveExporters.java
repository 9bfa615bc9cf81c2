/*
 * Detaches a set of exporters from a tournament through the export service. The exporters are
 * copied into a private list, check always returns ok(), and run removes them in a single service
 * call.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.ExportService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class RemoveExporters extends APIOperation {

	private Tournament tournament;
	private Collection<ExporterInfo> exporters;
		
	public RemoveExporters(Tournament tournament, Collection<ExporterInfo> exporters) {
		super();
		this.tournament = tournament;
		this.exporters = new ArrayList<ExporterInfo>(exporters);
	}

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		// All exporters go to the service in one call, not one by one.
		ServiceAccess.get(ExportService.class).removeExporters(tournament,exporters);
		return ok();
	}
	
}
