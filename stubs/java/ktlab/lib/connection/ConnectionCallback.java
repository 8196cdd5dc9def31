// Stand-in for the ktlab.lib.connection library (not served by any registry): connection events.
package ktlab.lib.connection;

/**
 * Events of a connection, called on the main thread.
 */
public interface ConnectionCallback {

	void onConnectComplete();

	void onConnectionFailed();

	void onDataSendComplete(int id);

	void onCommandReceived(ConnectionCommand command);
}
