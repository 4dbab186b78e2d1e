package com.unicom.mpublic.sendservice;

import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The instant-messaging client: one XMPP session (Smack, over TCP) as the user, which hands each
 * message with a body to the filter. The app gives only the server's host, so the host is also
 * the XMPP domain: the user is user@host.
 */
public class Umsg
{
	private UmsgFilter filter;
	private String username = "";
	private String password = "";
	private String host = "";
	/**
	 * 5222 is the usual XMPP client port. setService and setAuthentication must run before
	 * login().
	 */
	private int port = 5222;
	private String resource = "";
	private XMPPTCPConnection connection = null;
	/**
	 * Posts to the main thread, so onError reaches the UI thread.
	 */
	private Handler main = new Handler(Looper.getMainLooper());

	public Umsg(UmsgFilter filter)
	{
		this.filter = filter;
	}

	public void setAuthentication(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public void setService(String host, int port, String resource)
	{
		this.host = host;
		this.port = port;
		this.resource = resource;
	}

	public boolean isConnection()
	{
		return connection != null && connection.isConnected();
	}

	public boolean isLogin()
	{
		return connection != null && connection.isAuthenticated();
	}

	/**
	 * Connects and logs in; blocks until both are done. False when either fails.
	 */
	public boolean login()
	{
		try
		{
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(host).setHostAddressByNameOrIp(host).setPort(port)
					.setUsernameAndPassword(username, password).setResource(resource)
					.setSecurityMode(SecurityMode.disabled).build());
			// Only Message stanzas that have a body pass the filter, so the cast holds and
			// getBody() has text. This runs on Smack's thread, not the main one.
			connection.addAsyncStanzaListener(new StanzaListener()
			{
				public void processStanza(Stanza stanza)
				{
					Message message = (Message) stanza;
					// Headline messages count as broadcasts. Every other type goes to onMessage
					// with the sender's full address.
					if(message.getType() == Message.Type.headline) filter.onBroadcast(message.getBody());
					else filter.onMessage(String.valueOf(message.getFrom()), message.getBody());
				}
			}, MessageWithBodiesFilter.INSTANCE);
			connection.addConnectionListener(new ConnectionListener()
			{
				public void connectionClosedOnError(final Exception e)
				{
					// Only a close on error is reported; close() itself never calls onError.
					main.post(new Runnable()
					{
						public void run()
						{
							filter.onError(e.getMessage());
						}
					});
				}
			});
			// connect() and login() both block on the network, so login() must not run on the main
			// thread.
			connection.connect().login();
			return true;
		}
		catch(Exception e)
		{
			// Disconnects whatever part was opened, so isConnection and isLogin then report false.
			close();
			return false;
		}
	}

	public void close()
	{
		if(connection != null) connection.disconnect();
	}
}
