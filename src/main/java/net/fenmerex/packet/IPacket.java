package net.fenmerex.packet;

/**
 * One protocol layer, linked to its enclosing layer as parent and its inner layer as payload.
 */
public interface IPacket {

	public abstract IPacket getPayload();

	public abstract IPacket setPayload(IPacket payload);

	public abstract IPacket getParent();

	public abstract IPacket setParent(IPacket parent);

	/**
	 * Set all checksum fields to 0 and recompute checksum. Only checksum fields in the current
	 * header are reset, not those in child packets.
	 */
	public abstract void resetChecksum();

	/**
	 * Serialize this packet and all its payloads. Any checksums that are
	 * initialized to 0 will be automatically recomputed and filled in the
	 * serialized packet. Length fields will be correctly recomputed.
	 */
	public abstract byte[] serialize();

	/**
	 * Deserialize this packet and any payloads. Checksums and length fields
	 * will be validated.
	 */
	public abstract IPacket deserialize(byte[] data, int offset, int length)
			throws PacketParsingException;

	/**
	 * Clone this packet and any payloads return a deep clone of this packet
	 */
	public abstract Object clone();

}
