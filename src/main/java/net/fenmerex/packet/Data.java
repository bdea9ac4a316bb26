/*
 * Holds the innermost payload bytes; serialize and clone copy the array, while the byte[]
 * constructor keeps the caller's array.
 */
package net.fenmerex.packet;

import java.util.Arrays;

/**
 * Raw bytes, the innermost layer.
 */
public class Data extends BasePacket {

	private byte[] data = new byte[0];

	public Data() {
	}

	public Data(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] serialize() {
		return data.clone();
	}

	@Override
	public IPacket deserialize(byte[] data, int offset, int length) throws PacketParsingException {
		// Copies the range, so later changes to the input buffer do not affect this packet.
		this.data = Arrays.copyOfRange(data, offset, offset + length);
		return this;
	}

	@Override
	public Object clone() {
		Data pkt = (Data) super.clone();
		pkt.data = data.clone();
		return pkt;
	}
}
