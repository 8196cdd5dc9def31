// Stand-in for the ktlab.lib.connection library (not served by any registry): one framed command.
package ktlab.lib.connection;

/**
 * On the wire: type (1 byte), optionLen (4 bytes, big-endian), then optionLen bytes of option.
 */
public class ConnectionCommand {

	public byte type;
	public int optionLen;
	public byte[] option;

	public ConnectionCommand(byte type, byte[] option) {
		this.type = type;
		this.option = option;
		this.optionLen = option.length;
	}
}
