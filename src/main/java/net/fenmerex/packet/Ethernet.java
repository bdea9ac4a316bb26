/*
 * Serializes and parses the 14-byte header (6 + 6 + 2) ahead of the payload. The fields hold NONE
 * values until they are set, and parsing builds the payload layer chosen by the EtherType.
 */
package net.fenmerex.packet;

import java.nio.ByteBuffer;

import org.projectfloodlight.openflow.types.EthType;
import org.projectfloodlight.openflow.types.MacAddress;

/**
 * Ethernet II frame: destination and source MAC, EtherType, payload.
 */
public class Ethernet extends BasePacket {

	private static final int HEADER_LENGTH = 14;

	private MacAddress destinationMACAddress = MacAddress.NONE;
	private MacAddress sourceMACAddress = MacAddress.NONE;
	private EthType etherType = EthType.NONE;

	public Ethernet setSourceMACAddress(String sourceMACAddress) {
		this.sourceMACAddress = MacAddress.of(sourceMACAddress);
		return this;
	}

	public Ethernet setDestinationMACAddress(MacAddress destinationMACAddress) {
		this.destinationMACAddress = destinationMACAddress;
		return this;
	}

	public Ethernet setEtherType(EthType etherType) {
		this.etherType = etherType;
		return this;
	}

	@Override
	public byte[] serialize() {
		byte[] payloadData = serializePayload();
		ByteBuffer bb = ByteBuffer.allocate(HEADER_LENGTH + payloadData.length);
		bb.put(destinationMACAddress.getBytes());
		bb.put(sourceMACAddress.getBytes());
		// getValue is an int, and the cast keeps its low 16 bits, which is the width of the field.
		bb.putShort((short) etherType.getValue());
		bb.put(payloadData);
		return bb.array();
	}

	@Override
	public IPacket deserialize(byte[] data, int offset, int length) throws PacketParsingException {
		// Checked first so the fixed reads below cannot run past the given length.
		if (length < HEADER_LENGTH) {
			throw new PacketParsingException("truncated Ethernet header: " + length + " bytes");
		}
		// The wrapped buffer starts at offset, so the reads below need no index arithmetic.
		ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
		byte[] mac = new byte[6];
		bb.get(mac);
		destinationMACAddress = MacAddress.of(mac);
		bb.get(mac);
		sourceMACAddress = MacAddress.of(mac);
		etherType = EthType.of(bb.getShort() & 0xffff);
		// Only IPv4 is parsed further; every other type keeps the rest as raw Data, including any
		// frame padding.
		IPacket inner = etherType.equals(EthType.IPv4) ? new IPv4() : new Data();
		setPayload(inner.deserialize(data, offset + HEADER_LENGTH, length - HEADER_LENGTH));
		return this;
	}
}
