/*
 * Attaches one exporter to one tournament through the export service. Both values are kept as
 * given, check always returns ok(), and run makes a single addExporter call.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.ExportService;
import com.caldetor.livechess.api.services.Exporter;

@APIOperation.Description("Remove a tournament")
public class AddExporter extends APIOperation {

	private Tournament tournament;
	private Exporter service;
		
	public AddExporter(Tournament tournament, Exporter service) {
		super();
		this.tournament = tournament;
		this.service = service;
	}

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		// The service is fetched on each run, and any failure is left to ExportService itself;
		// this method always reports ok().
		ServiceAccess.get(ExportService.class).addExporter(tournament,service);
		return ok();
	}
	
}
