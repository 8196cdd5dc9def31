/*
 * Appends each log message as a UTF-8 line to test_life_cycle_data.txt in external storage.
 * openDataFile must be called before writing and closeDataFile after. While the stream is null,
 * messages are dropped without notice. Opening truncates any earlier file because the stream is
 * created without append, and I/O errors are only logged under TAG.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes log messages to a file on the card
 */
public class LogWriter implements LogSink {
	// ==========================================================================================
	//                            STATIC CONSTANTS
	// ==========================================================================================
	private final static String FILENAME = "test_life_cycle_data.txt";
	private final static String TAG = "TestLifeCycleProgressPagePresenter";
	
	// ==========================================================================================
	//                            ATTRIBUTES
	// ==========================================================================================
	private FileOutputStream writer;


	
	public void openDataFile() {
		// A second open while the stream exists does nothing, so the file is not truncated
		// mid-run.
		if (writer == null) {
			try {
				final File file = this.getDataFile();
				writer = new FileOutputStream(file);
			} 
			catch (Exception ex) {
				Log.e(TAG, "Could not open the data file", ex );
			}
		}
	}
	
	/**
	 * Get the data file to which this controller writes.
	 * @return the file
	 */
	public File getDataFile() {
	    // Builds the same path on every call, so callers can get the file whether or not it is
	    // open.
	    File file = new File(Environment.getExternalStorageDirectory(), FILENAME);
	    return file;
	}
	
	private void writeLineToDataFile(String line) {
		if (writer != null) {
			try {
				writer.write(line.getBytes("UTF-8"));
				// The single-byte newline ends each message, giving one message per line.
				writer.write('\n');
			} 
			catch (Exception ex) {
				Log.e(TAG, "Could not write to the data file", ex );
			}
		}
	}

	
	public void closeDataFile() {
		if (writer != null) {
			try {
				writer.close();
			} 
			catch (Exception ex) {
				Log.e(TAG, "Could not close the data file", ex );
			}
			
			// The stream is cleared even when close fails, so a later openDataFile creates a fresh
			// stream.
			writer = null;
		}
	}


	// ==========================================================================================
	//                            IMPL LogSink
	// ==========================================================================================
	@Override
	public void onLogMessage(String message) {
		this.writeLineToDataFile(message);
	}

}
