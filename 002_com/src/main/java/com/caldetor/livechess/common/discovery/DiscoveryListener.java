/*
 * Callback that receives one decoded discovery announcement: type, address, port, both UUIDs and
 * timestamp.
 */
package com.caldetor.livechess.common.discovery;

import java.net.InetAddress;
import java.util.UUID;

public interface DiscoveryListener {
	
	public void discovered(int type, InetAddress address, int port, UUID serviceUUID, UUID senderUUID, long time);

}
