/*
 * Immutable address of the OpenFlow controller under test, held as an IP string and a port number.
 */
package fu.mi.ofcp.node;

/**
 * The controller under test, reached at ip:port.
 */
public class OFController {

	private final String ip;
	private final int port;

	public OFController(String ip, int port){
		this.ip = ip;
		this.port = port;
	}

	public String getIp(){
		return ip;
	}

	public int getPort(){
		return port;
	}
}
