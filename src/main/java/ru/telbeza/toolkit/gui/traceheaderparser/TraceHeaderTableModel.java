/*
 * A read-only table model with one row per selected trace. The first column is the one-based trace
 * number, followed by one column for each field of the reader's first trace-header format. Rows
 * cover zero-based trace indices from firstTrace to lastTrace inclusive, in steps of stepTrace.
 * Each cell is read from the reader as an int when it is requested. If the reader, its metadata or
 * its data format is missing, headerFlds stays null, and the table shows one unnamed column whose
 * cells are null.
 */
package ru.telbeza.toolkit.gui.traceheaderparser;

import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgDataFormat;
import com.quavilio.jgeo.seismic.data.cgHeaderFormat;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class TraceHeaderTableModel extends DefaultTableModel {

	private cgSeismicReader reader;
	private Vector headerFlds;
	private int firstTrace = 0;
	private int lastTrace = 25;
	private int stepTrace = 1;
	public static final int HEADER_NAME = 0;
	public static final int HEADER_OFFSET = 1;
	private int infoType = HEADER_NAME;

	public TraceHeaderTableModel(cgSeismicReader reader) {
		// With a reader, the last index passed is N, which the other constructor lowers to N-1.
		this(reader, 0, reader == null ? 0 : reader.getMetaData().getNumberOfTraces());
	}

	public TraceHeaderTableModel(cgSeismicReader reader, int firstTrace, int lastTrace) {
	
		super();
		this.reader = reader;
		this.firstTrace = firstTrace;
		this.lastTrace = lastTrace;

		if (reader == null || reader.getMetaData() == null || reader.getDataFormat() == null) {
			return;
		}

		// lastTrace is a zero-based inclusive index
		this.lastTrace = Math.min(reader.getMetaData().getNumberOfTraces() - 1, lastTrace);
		cgDataFormat dataFormat = reader.getDataFormat();
		final Vector fmtList = dataFormat.getTraceHeaderFormats();
		// Only the first trace-header format supplies columns.
		cgHeaderFormat traceHeader = (cgHeaderFormat) fmtList.get(0);
		headerFlds = traceHeader.getHeaderFields();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		if (headerFlds == null) {
			return null;
		} else {
			// Row r maps to trace index firstTrace + r*stepTrace. For example, with first 0, step
			// 10 and row 3, the index is 30 and column 0 shows 31. Other columns read field
			// columnIndex-1 by its identifier.
			return (columnIndex == 0) ? firstTrace + rowIndex * stepTrace + 1 :
						 reader.getTraceMetaData(firstTrace + rowIndex * stepTrace).
						 getFieldAsInt(((cgBinaryHeaderFieldDesc) headerFlds.get(columnIndex - 1)).getIdentifier());
		}
	}

	public void setValueAt(Object object, int rowIndex, int columnIndex) {

	}

	public int getColumnCount() {
		return (headerFlds == null) ? 1 : headerFlds.size() + 1;
	}

	public int getRowCount() {

		// For example, first 0, last 99 and step 10 give 99/10 + 1 = 10 rows. A step of 0 returns
		// 0 rows instead of dividing by zero. A file with no traces gives last -1 and therefore 0
		// rows.
		return (stepTrace == 0) ? 0 : (lastTrace - firstTrace) / stepTrace + 1;
	}

	public String getColumnName(int columnIndex) {

		if (headerFlds == null) {
			return null;
		} else {
			if (columnIndex == 0) {
				return "Trace #";
			} else {

				cgBinaryHeaderFieldDesc fldDesc = (cgBinaryHeaderFieldDesc) headerFlds.get(columnIndex - 1);
				switch (infoType) {
					case HEADER_NAME:
						return fldDesc.getName();
					case HEADER_OFFSET:
						// A stored offset of 0 is shown as "1".
						return "" + (fldDesc.getOffset() + 1); // zero-based
					default:
						return fldDesc.getName();
				}
			}
		}
	}

	/**
	 * The setters neither validate values nor fire events. The caller must fire
	 * fireTableDataChanged, as TraceHeaderTable's spinner listener does.
	 */
	public void setFirstTrace(int firstTrace) {
		this.firstTrace = firstTrace;
	}

	public void setLastTrace(int lastTrace) {
		this.lastTrace = lastTrace;
	}

	public void setStepTrace(int stepTrace) {
		this.stepTrace = stepTrace;
	}

	public int getFirstTrace() {
		return firstTrace;
	}

	public int getLastTrace() {
		return lastTrace;
	}

	public int getStepTrace() {
		return stepTrace;
	}

	public cgSeismicReader getReader() {
		return reader;
	}

	public Vector getHeaderFields() {
		return headerFlds;
	}

	/**
	 * Expects HEADER_NAME or HEADER_OFFSET; any other value falls back to names. The caller must
	 * fire a structure change for headings to update.
	 */
	public void setHeaderInfoType(int infoType) {
		this.infoType = infoType;
	}

}
