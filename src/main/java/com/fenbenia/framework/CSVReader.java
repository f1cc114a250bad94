package com.fenbenia.framework;

import java.util.ArrayList;

/**
 * A comma-separated table read from a raw resource: one record a non-empty line, no header.
 */
public class CSVReader {
	ArrayList<String[]> _rows = new ArrayList<String[]>();

	public CSVReader(int rawId) {
		for (String line : ExtensionCommon.readRawText(rawId).split("\r?\n")) {
			if (line.trim().length() > 0) {
				_rows.add(line.split(","));
			}
		}
	}

	public int getRows() {
		return _rows.size();
	}

	public int getColumns(int row) {
		return _rows.get(row).length;
	}

	public int getInteger(int row, int column) {
		return Integer.parseInt(_rows.get(row)[column].trim());
	}

	public float getFloat(int row, int column) {
		return Float.parseFloat(_rows.get(row)[column].trim());
	}
}
