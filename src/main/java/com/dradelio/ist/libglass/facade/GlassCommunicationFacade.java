/*
 * Wraps a host-side or client-side connection manager and converts between typed objects and the
 * integer-tagged byte payloads it carries. Outgoing objects are looked up by their class to find a
 * type number, turned into JSON text and sent as bytes. When there is nothing to serialize, only
 * the type number is sent. Incoming messages arrive through the private connection listener, are
 * matched by type number to a registered class, decoded, and passed to the caller's Delegate as a
 * GlassData. Connection events are forwarded unchanged. The two lookup maps are filled in the
 * constructor and only read afterwards.
 */
package com.dradelio.ist.libglass.facade;

import android.content.Context;
import android.util.Log;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.libglass.ClientGlassConnectionMgr;
import com.dradelio.ist.libglass.GlassConnectionMgr;
import com.dradelio.ist.libglass.HostGlassConnectionMgr;
import com.dradelio.ist.libglass.tools.DataMarshaller;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class GlassCommunicationFacade {
	
	private static final String TAG = GlassCommunicationFacade.class.getSimpleName();
	
	
	private final GlassConnectionMgr connectionMgr;
	
	/**
	 * Maps every registered type number to its payload class. Control types map to null, so
	 * containsKey, not get, decides whether a type is known.
	 */
	private final Map<Integer, Class> typeToClass = new HashMap<Integer, Class>();
	/**
	 * Holds only the types that have a payload class. sendData(Object) searches it by the object's
	 * exact runtime class, so an instance of a subclass of a registered class is not found.
	 */
	private final Map<Class, Integer> classToType = new HashMap<Class, Integer>();
	
	private final Delegate delegate;
	private final DataMarshaller dataMarshaller = new DataMarshaller();

	
	
	// life cycle
	public GlassCommunicationFacade(Context context, boolean isHost, Delegate delegate) {
		this.delegate = delegate;
		
		// Both managers receive the same listener, so receiving and event forwarding work the same
		// either way.
		if (isHost)
			connectionMgr = new HostGlassConnectionMgr(context, connectionDelegate);
		else
			connectionMgr = new ClientGlassConnectionMgr(context, connectionDelegate);
		
		// Registration finishes before the constructor returns, so both maps are complete once a
		// caller holds the facade.
		setupDataTypes();
	}
	
	
	
	private void setupDataTypes() {
		// control data types
		registerDataType(GlassDataTypes.DATA_TYPE_ACTIVITY_FINISHED, null);
		registerDataType(GlassDataTypes.DATA_TYPE_ACTIVITY_STARTED, null);
		
		// activity data types
		registerDataType(GlassDataTypes.DATA_TYPE_DRIBBLING_RECORD, DribblingRecord.class);
		registerDataType(GlassDataTypes.DATA_TYPE_SHOOTING_RECORD, ShootingRecord.class);
	}
	
	
	
	/**
	 * Decodes with the platform default charset, the same charset sendData uses through
	 * getBytes(). Null or empty data returns null without calling the marshaller. Text that cannot
	 * be parsed also gives null, because DataMarshaller catches the exception.
	 */
	private <T> T unmarshall(byte[] data, Class<T> clazz) {
		T object = null;
		if (data != null && data.length > 0) {
			String dataStr = new String(data, Charset.defaultCharset());
			object = dataMarshaller.unmarshall(dataStr, clazz);
		}
		return object;
	}
	
	
	
	/**
	 * Example: type 2 with JSON bytes gives GlassData(2, a DribblingRecord,
	 * DribblingRecord.class). Type 3 gives GlassData(3, null, null) and ignores any bytes. An
	 * unregistered type is logged and dropped without calling the delegate. A payload type that
	 * arrives with empty data still reaches the delegate, with null data and a non-null class.
	 */
	private void onDataReceived(int dataType, byte[] data) {
		if (typeToClass.containsKey(dataType)) {
			final Class clazz = typeToClass.get(dataType);
			if (clazz == null)
				delegate.onDataReceived(new GlassData(dataType, null, null));
			else
				delegate.onDataReceived(new GlassData(dataType, unmarshall(data, clazz), clazz));
		} else {
			Log.e(TAG, String.format("Unknown data type received: %d", dataType));
		}
	}
	
	
	
	/**
	 * Registering a type number twice replaces its class in typeToClass, but the earlier class
	 * keeps its entry in classToType.
	 */
	private void registerDataType(int dataType, Class clazz) {
		typeToClass.put(dataType, clazz);
		if (clazz != null)
			classToType.put(clazz, dataType);
	}
	
	
	
	/**
	 * This method sends out data of the given object and selects the appropriate data type based
	 * on the given class.
	 * 
	 * This is a convenience method to for sending data not requiring any other information than
	 * an object instance.
	 */
	public void sendData(Object object) {
		// A null object is ignored: nothing is sent or logged.
		if (object != null) {
			final Integer type = classToType.get(object.getClass());
			if (type != null)
				sendData(type, object);
			else
				Log.e(TAG, String.format("will not send unknown class %s", object.getClass().getSimpleName()));
		}
	}
	
	
	
	/**
	 * Sends only the type number, even for a type that has a payload class.
	 */
	public void sendData(int dataType) {
		if (typeToClass.containsKey(dataType))
			sendData(dataType, null);
		else
			Log.e(TAG, String.format("will not send unknown data type %d", dataType));
	}
	
	
	
	private void sendData(int type, Object data) {
		// Null data skips marshalling. A null or empty result takes the type-only path; anything
		// else is sent as default-charset bytes.
		final String dataStr = (data == null) ? null : dataMarshaller.marshall(data);
		if (dataStr == null || dataStr.isEmpty())
			connectionMgr.sendData(type);
		else
			connectionMgr.sendData(type, dataStr.getBytes());
	}
	
	
	
	public void start() {
		connectionMgr.start();
	}
	
	
	
	public void stop() {
		connectionMgr.stop();
	}
	
	
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor passes it to the connection manager.
	 */
	private final GlassConnectionMgr.Delegate connectionDelegate = new GlassConnectionMgr.Delegate() {
		@Override
		public void onConnectionCompleted() {
			delegate.onConnectionCompleted();
		}
		
		@Override
		public void onConnectionFailed() {
			delegate.onConnectionFailed();
		}
		
		@Override
		public void onStatusChanged(String status) {
			delegate.onStatusChanged(status);
		}
		
		@Override
		public void onDataReceived(int dataType, byte[] data) {
			// The qualified call is required: this anonymous class has its own onDataReceived(int,
			// byte[]), and an unqualified call would call that method again instead of the
			// facade's.
			GlassCommunicationFacade.this.onDataReceived(dataType, data);
		}
	};
	
	
	
	public boolean isConnected() {
		return connectionMgr.isConnected();
	}
	
	
	
	public String getRemoteDeviceName() {
		return connectionMgr.getRemoteDeviceName();
	}
	
	
	
	/**
	 * Callbacks the facade forwards to. onDataReceived is called only for registered type numbers.
	 */
	public static interface Delegate {
		public void onConnectionCompleted();
		public void onConnectionFailed();
		public void onStatusChanged(String status);
		public void onDataReceived(GlassData data);
	}
	
}
