/*
 * Frames implementing this hand themselves to a DGTDDIProtocolReader callback.
 */
package com.caldetor.livechess.dgt.caissa.frame;

import com.caldetor.livechess.dgt.caissa.DGTDDIProtocolReader;

public interface Caissa {

	public void process( DGTDDIProtocolReader client ) ;

}
