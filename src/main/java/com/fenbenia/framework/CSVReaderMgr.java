/*
 * Lazily creates one shared instance, whose createReader builds a new CSVReader and reads the
 * resource again on every call.
 */
package com.fenbenia.framework;

public class CSVReaderMgr {
	private static CSVReaderMgr _sharedCSVReaderMgr = null;

	public static CSVReaderMgr sharedCSVReaderMgr() {
		if (_sharedCSVReaderMgr == null) {
			_sharedCSVReaderMgr = new CSVReaderMgr();
		}
		return _sharedCSVReaderMgr;
	}

	public CSVReader createReader(int rawId) {
		return new CSVReader(rawId);
	}
}
