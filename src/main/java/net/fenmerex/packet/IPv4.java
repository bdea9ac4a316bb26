/*
 * Serializes and parses a 20-byte IPv4 header. Serializing writes the payload first, because the
 * total length depends on it. It fills in protocol 6 when the payload is TCP and no protocol was
 * set, and it computes the header checksum when the field is 0. Parsing keeps the checksum it
 * reads, skips any options and hands the payload to TCP or Data.
 */
package net.fenmerex.packet;

import java.nio.ByteBuffer;

import org.projectfloodlight.openflow.types.IPv4Address;

/**
 * IPv4 header without options, then the payload; the protocol follows the payload (6 for TCP).
 */
public class IPv4 extends BasePacket {

	private static final int HEADER_LENGTH = 20;
	static final byte PROTOCOL_TCP = 6;

	private byte diffServ;
	private short identification;
	private byte flags;
	private byte ttl;
	private byte protocol;
	private short checksum;
	/**
	 * Package-private so TCP can add them to its pseudo-header sum.
	 */
	int sourceAddress;
	int destinationAddress;

	public IPv4 setDiffServ(byte diffServ) {
		this.diffServ = diffServ;
		return this;
	}

	public IPv4 setIdentification(short identification) {
		this.identification = identification;
		return this;
	}

	public IPv4 setFlags(byte flags) {
		this.flags = flags;
		return this;
	}

	public IPv4 setTtl(byte ttl) {
		this.ttl = ttl;
		return this;
	}

	public IPv4 setSourceAddress(String sourceAddress) {
		this.sourceAddress = IPv4Address.of(sourceAddress).getInt();
		return this;
	}

	public IPv4 setDestinationAddress(String destinationAddress) {
		this.destinationAddress = IPv4Address.of(destinationAddress).getInt();
		return this;
	}

	@Override
	public void resetChecksum() {
		checksum = 0;
	}

	@Override
	public byte[] serialize() {
		byte[] payloadData = serializePayload();
		if (protocol == 0 && payload instanceof TCP) {
			protocol = PROTOCOL_TCP;
		}
		ByteBuffer bb = ByteBuffer.allocate(HEADER_LENGTH + payloadData.length);
		// Version 4 goes in the high nibble and the header length in 32-bit words in the low one:
		// 4 << 4 | 5 = 0x45.
		bb.put((byte) (4 << 4 | HEADER_LENGTH / 4));
		bb.put(diffServ);
		bb.putShort((short) (HEADER_LENGTH + payloadData.length));
		bb.putShort(identification);
		// Flags take the top 3 bits, and the fragment offset stays 0.
		bb.putShort((short) ((flags & 0x7) << 13));
		bb.put(ttl);
		bb.put(protocol);
		bb.putShort(checksum);
		bb.putInt(sourceAddress);
		bb.putInt(destinationAddress);
		bb.put(payloadData);
		if (checksum == 0) {
			// Byte 10 is the checksum field, still 0 when summed; the result is written only to
			// the buffer, so each serialize computes it again.
			bb.putShort(10, checksum(bb.array(), 0, HEADER_LENGTH, 0));
		}
		return bb.array();
	}

	@Override
	public IPacket deserialize(byte[] data, int offset, int length) throws PacketParsingException {
		if (length < HEADER_LENGTH) {
			throw new PacketParsingException("truncated IPv4 header: " + length + " bytes");
		}
		ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
		int headerLength = (bb.get() & 0xf) * 4;
		diffServ = bb.get();
		int totalLength = bb.getShort() & 0xffff;
		// The header length counts options; the payload length comes from the total length, not
		// from the buffer, so trailing Ethernet padding is dropped.
		if (headerLength < HEADER_LENGTH || totalLength < headerLength || totalLength > length) {
			throw new PacketParsingException("truncated IPv4 packet: " + length + " of "
					+ totalLength + " bytes");
		}
		identification = bb.getShort();
		flags = (byte) ((bb.getShort() >> 13) & 0x7);
		ttl = bb.get();
		protocol = bb.get();
		checksum = bb.getShort();
		sourceAddress = bb.getInt();
		destinationAddress = bb.getInt();
		IPacket inner = protocol == PROTOCOL_TCP ? new TCP() : new Data();
		setPayload(inner.deserialize(data, offset + headerLength, totalLength - headerLength));
		return this;
	}
}
