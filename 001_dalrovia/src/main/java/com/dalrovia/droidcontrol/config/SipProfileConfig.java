/*
 * Holds one SIP account as a bean: user name, domain, port, transport protocol, password,
 * authentication name, proxy address and keep-alive flag. Each setter stores the new value first
 * and then fires a property change named after its field, with the old and new values, so
 * listeners read the updated state. The two-argument constructor uses port 5060, and protocol
 * starts as UDP. The copy constructor copies all eight fields.
 */
package com.dalrovia.droidcontrol.config;

/**
 * SIP account of a call control: the local account that calls, or the peer that is called.
 */
public class SipProfileConfig extends BaseBean {

	/**
	 * Transport protocols of SIP.
	 */
	public enum Protocol {
		UDP,
		TCP
	}

	/**
	 * Port of SIP unless one is given.
	 */
	private static final int DEFAULT_PORT = 5060;

	private String userName;

	private String password;

	private String authUserName;

	private String sipDomain;

	private int port;

	/**
	 * No constructor takes a protocol, so only setProtocol or the copy constructor changes it from
	 * UDP.
	 */
	private Protocol protocol = Protocol.UDP;

	private String proxyAddress;

	private boolean sendKeepAlive;

	public SipProfileConfig(String userName, String sipDomain, int port) {
		this.userName = userName;
		this.sipDomain = sipDomain;
		this.port = port;
	}

	public SipProfileConfig(String userName, String sipDomain) {
		// Example: new SipProfileConfig("alice", "example.org") gets port 5060.
		this(userName, sipDomain, DEFAULT_PORT);
	}

	/**
	 * copy constructor.
	 * @param other
	 */
	public SipProfileConfig(SipProfileConfig other) {
		// Chains to the three-argument constructor for name, domain and port, then copies the
		// remaining five fields. Protocol is overwritten after its UDP initializer has already
		// run.
		this(other.userName, other.sipDomain, other.port);
		this.password = other.password;
		this.authUserName = other.authUserName;
		this.protocol = other.protocol;
		this.proxyAddress = other.proxyAddress;
		this.sendKeepAlive = other.sendKeepAlive;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String newUserName) {
		String oldUserName = userName;
		userName = newUserName;
		firePropertyChange("userName", oldUserName, newUserName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		firePropertyChange("password", oldPassword, newPassword);
	}

	/**
	 * @return the user name to authenticate with; null means the user name
	 */
	public String getAuthUserName() {
		return authUserName;
	}

	public void setAuthUserName(String newAuthUserName) {
		String oldAuthUserName = authUserName;
		authUserName = newAuthUserName;
		firePropertyChange("authUserName", oldAuthUserName, newAuthUserName);
	}

	public String getSipDomain() {
		return sipDomain;
	}

	public void setSipDomain(String newSipDomain) {
		String oldSipDomain = sipDomain;
		sipDomain = newSipDomain;
		firePropertyChange("sipDomain", oldSipDomain, newSipDomain);
	}

	public int getPort() {
		return port;
	}

	/**
	 * Any int is stored; this setter does not check the port range.
	 */
	public void setPort(int newPort) {
		int oldPort = port;
		port = newPort;
		firePropertyChange("port", oldPort, newPort);
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol newProtocol) {
		Protocol oldProtocol = protocol;
		protocol = newProtocol;
		firePropertyChange("protocol", oldProtocol, newProtocol);
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public void setProxyAddress(String newProxyAddress) {
		String oldProxyAddress = proxyAddress;
		proxyAddress = newProxyAddress;
		firePropertyChange("proxyAddress", oldProxyAddress, newProxyAddress);
	}

	public boolean isSendKeepAlive() {
		return sendKeepAlive;
	}

	public void setSendKeepAlive(boolean newSendKeepAlive) {
		boolean oldSendKeepAlive = sendKeepAlive;
		sendKeepAlive = newSendKeepAlive;
		firePropertyChange("sendKeepAlive", oldSendKeepAlive, newSendKeepAlive);
	}
}
