/*
 * Declares only endCall, the one telephony method the app calls.
 */
package com.phone.call.control;

/**
 * The platform telephony service as CommandExecutor.rejectCall uses it: it ends the current call.
 */
public interface TelephonyInterface {
	void endCall();
}
