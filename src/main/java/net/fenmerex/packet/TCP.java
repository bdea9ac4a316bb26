/*
 * Serializes and parses a TCP header of 20 bytes plus options. Serializing writes the payload
 * first and sets the data offset from the padded option length. When the checksum is 0 and the
 * parent is IPv4, it also sums the pseudo-header of source and destination address, protocol and
 * segment length into the checksum. Parsing reads the data offset to find where the options end
 * and the payload, kept as Data, begins.
 */
package net.fenmerex.packet;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * TCP segment; the data offset follows the options, which are padded to 32-bit words. A checksum
 * of 0 is computed over the IPv4 pseudo-header of the parent.
 */
public class TCP extends BasePacket {

	private static final int HEADER_LENGTH = 20;

	private int sourcePort;
	private int destinationPort;
	private int sequence;
	private int acknowledge;
	private byte dataOffset;
	private short flags;
	private short windowSize;
	private short checksum;
	private short urgentPointer;
	private byte[] options = new byte[0];

	public TCP setSourcePort(int sourcePort) {
		this.sourcePort = sourcePort;
		return this;
	}

	public TCP setDestinationPort(int destinationPort) {
		this.destinationPort = destinationPort;
		return this;
	}

	public TCP setSequence(int sequence) {
		this.sequence = sequence;
		return this;
	}

	public TCP setAcknowledge(int acknowledge) {
		this.acknowledge = acknowledge;
		return this;
	}

	public TCP setDataOffset(byte dataOffset) {
		this.dataOffset = dataOffset;
		return this;
	}

	public TCP setFlags(short flags) {
		this.flags = flags;
		return this;
	}

	public TCP setWindowSize(short windowSize) {
		this.windowSize = windowSize;
		return this;
	}

	public TCP setOptions(byte[] options) {
		this.options = options;
		return this;
	}

	@Override
	public void resetChecksum() {
		checksum = 0;
	}

	@Override
	public byte[] serialize() {
		byte[] payloadData = serializePayload();
		// Rounds the options up to whole words: 3 bytes give (3 + 3) / 4 * 4 = 4, so the header is
		// 24 bytes and dataOffset is 6.
		int headerLength = HEADER_LENGTH + (options.length + 3) / 4 * 4;
		dataOffset = (byte) (headerLength / 4);
		ByteBuffer bb = ByteBuffer.allocate(headerLength + payloadData.length);
		// Ports above 32767 wrap to negative shorts but keep their 16 bits; parsing masks them
		// back to 0..65535.
		bb.putShort((short) sourcePort);
		bb.putShort((short) destinationPort);
		bb.putInt(sequence);
		bb.putInt(acknowledge);
		// The data offset goes in the top 4 bits and the flags in the low 9.
		bb.putShort((short) (dataOffset << 12 | flags & 0x1ff));
		bb.putShort(windowSize);
		bb.putShort(checksum);
		bb.putShort(urgentPointer);
		bb.put(options);
		// Skips over the padding, which stays zero from allocation.
		bb.position(headerLength);
		bb.put(payloadData);
		if (checksum == 0 && parent instanceof IPv4) {
			IPv4 ip = (IPv4) parent;
			int length = bb.capacity();
			// Each 32-bit address is added as two 16-bit words; length is the header plus the
			// payload, as the pseudo-header requires.
			long sum = (ip.sourceAddress >>> 16) + (ip.sourceAddress & 0xffff)
					+ (ip.destinationAddress >>> 16) + (ip.destinationAddress & 0xffff)
					+ IPv4.PROTOCOL_TCP + length;
			// Byte 16 is the checksum field, still 0 while the segment is summed.
			bb.putShort(16, checksum(bb.array(), 0, length, sum));
		}
		return bb.array();
	}

	@Override
	public IPacket deserialize(byte[] data, int offset, int length) throws PacketParsingException {
		if (length < HEADER_LENGTH) {
			throw new PacketParsingException("truncated TCP header: " + length + " bytes");
		}
		ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
		sourcePort = bb.getShort() & 0xffff;
		destinationPort = bb.getShort() & 0xffff;
		sequence = bb.getInt();
		acknowledge = bb.getInt();
		short offsetAndFlags = bb.getShort();
		dataOffset = (byte) ((offsetAndFlags >> 12) & 0xf);
		flags = (short) (offsetAndFlags & 0x1ff);
		windowSize = bb.getShort();
		checksum = bb.getShort();
		urgentPointer = bb.getShort();
		int headerLength = dataOffset * 4;
		if (headerLength < HEADER_LENGTH || headerLength > length) {
			throw new PacketParsingException("truncated TCP header: " + length + " of "
					+ headerLength + " bytes");
		}
		// Options are the bytes between the fixed header and the data offset, and they are empty
		// when the offset is 5.
		options = Arrays.copyOfRange(data, offset + HEADER_LENGTH, offset + headerLength);
		setPayload(new Data().deserialize(data, offset + headerLength, length - headerLength));
		return this;
	}

	@Override
	public Object clone() {
		TCP pkt = (TCP) super.clone();
		pkt.options = options.clone();
		return pkt;
	}
}
