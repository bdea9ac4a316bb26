/*
 * Checked exception that IPacket.deserialize declares for packet parsing failures.
 */
package net.fenmerex.packet;

public class PacketParsingException extends Exception {
	private static final long serialVersionUID = -1177841297678875573L;

	public PacketParsingException(String msg) {
		super(msg);
	}
}
