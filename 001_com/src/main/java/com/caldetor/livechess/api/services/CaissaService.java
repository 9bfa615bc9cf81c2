/*
 * Looks up a Caissa module resource by serial number and lists the known Caissa modules.
 */
package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.model.CaissaModuleInfo;

import java.util.List;

/**
 * The Caissa-service.
 */
public interface CaissaService {

	CaissaModuleResource resource(String serialNr);

	List<CaissaModuleInfo> list();

}
