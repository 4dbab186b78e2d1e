package com.unicom.mpublic.sendservice;

/**
 * What Umsg hands on: messages addressed to the user, broadcasts (headline messages) and the
 * loss of the connection. onError is called on the main thread; the others on Umsg's own.
 */
public interface UmsgFilter
{
	/**
	 * who is the sender's full XMPP address; msg is the message body.
	 */
	public void onMessage(String who, String msg);

	public void onBroadcast(String msg);

	/**
	 * error is the exception's message and may be null.
	 */
	public void onError(String error);
}
