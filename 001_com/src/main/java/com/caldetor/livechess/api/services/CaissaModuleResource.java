package com.caldetor.livechess.api.services;

import com.caldetor.dgt.caissa.CaissaReceiver;

/**
 * The resource that implements the Caissa-server functionality
 */

public interface CaissaModuleResource {

	/**
	 * Gives access to the CaissaReceiver of this module.
	 */
	CaissaReceiver getReceiver();

}
