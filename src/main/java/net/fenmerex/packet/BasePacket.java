/*
 * Base of the packet layers: each layer links to its payload and back to its parent, and the
 * subclasses serialize their payload through serializePayload and share the 16-bit Internet
 * checksum; IPv4 and TCP override resetChecksum.
 */
package net.fenmerex.packet;

/**
 * Parent and payload links, deep cloning and the Internet checksum shared by the layers.
 */
public abstract class BasePacket implements IPacket, Cloneable {

	protected IPacket parent;
	protected IPacket payload;

	@Override
	public IPacket getPayload() {
		return payload;
	}

	@Override
	public IPacket setPayload(IPacket payload) {
		this.payload = payload;
		if (payload != null) {
			// The back link lets an inner layer read its container, as TCP does for the IPv4
			// pseudo-header.
			payload.setParent(this);
		}
		return this;
	}

	@Override
	public IPacket getParent() {
		return parent;
	}

	@Override
	public IPacket setParent(IPacket parent) {
		this.parent = parent;
		return this;
	}

	@Override
	public void resetChecksum() {
		// No checksum in this header.
	}

	protected byte[] serializePayload() {
		return payload == null ? new byte[0] : payload.serialize();
	}

	@Override
	public Object clone() {
		try {
			BasePacket pkt = (BasePacket) super.clone();
			if (payload != null) {
				// Clones the payload chain so the copy shares no inner layer; the copy keeps the
				// original's parent reference.
				pkt.setPayload((IPacket) payload.clone());
			}
			return pkt;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One's complement of the one's complement sum of the 16-bit words in data[offset,
	 * offset+length), starting from sum.
	 */
	protected static short checksum(byte[] data, int offset, int length, long sum) {
		for (int i = 0; i < length; i += 2) {
			int word = (data[offset + i] & 0xff) << 8;
			// An odd final byte becomes the high half of a word whose low half is zero.
			if (i + 1 < length) {
				word |= data[offset + i + 1] & 0xff;
			}
			sum += word;
		}
		while ((sum >>> 16) != 0) {
			// Folds carries back in: 0xffff + 0x0002 = 0x10001 becomes 0x0002.
			sum = (sum & 0xffff) + (sum >>> 16);
		}
		return (short) ~sum;
	}
}
