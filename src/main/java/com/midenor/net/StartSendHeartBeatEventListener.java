/*
 * Supplies heartbeat payload bytes, or null to contribute nothing.
 */
package com.midenor.net;

import java.util.EventListener;
import java.util.EventObject;

public interface StartSendHeartBeatEventListener extends EventListener
{
	byte[] getHeartBeatData(EventObject arg);
}
