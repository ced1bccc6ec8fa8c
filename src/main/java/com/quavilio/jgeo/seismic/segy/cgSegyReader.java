/*
 * Reads a SEG-Y file through a read-only RandomAccessFile, exposing dataset metadata, per-trace
 * header metadata and trace samples. The constructor ends by sampling traces for statistics, which
 * forces getModelLimits to read the line headers (readMetaData) and derive the trace count from
 * the file length (computeModelLimits), so metaData is filled before any trace read. Trace access
 * goes through process to readTraceSamples, and through getTraceMetaData to readTraceMetaData;
 * both compute byte offsets from the summed line-header length, the trace stride and the bytes per
 * sample of the data format. Parsed trace metadata is cached, and the scaling setters clear that
 * cache because cached values already hold scaled numbers.
 */
package com.quavilio.jgeo.seismic.segy;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgDataFormat;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFormat;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent;
import com.quavilio.jgeo.seismic.segy.internal.SegyByteConverter;
import com.quavilio.jgeo.seismic.segy.internal.SegyByteConverterFactory;
import com.quavilio.jgeo.seismic.segy.internal.SegyTraceDataConverter;
import com.quavilio.jgeo.seismic.segy.internal.SegyTraceDataConverterFactory;
import com.quavilio.jgeo.seismic.util.cgCache;
import com.quavilio.jgeo.seismic.util.cgRangeInt;
import com.quavilio.util.exception.ExceptionObserverMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads SEG-Y files.
 * <p>
 * The SEG-Y file is organized as an EBCDIC label followed by a binary header,
 * then for each trace a trace header followed by the trace samples. The header
 * data fields that are read from the binary header are the samples per trace,
 * the fixed length trace flag, the data format, and the sample rate. The number
 * of traces is computed from the file length.
 * </p>
 */
public class cgSegyReader extends cgSeismicReader {

	/**
	 * Stays null until the first getModelLimits call, which reads the metadata and computes the
	 * limits once.
	 */
	private cgRect modelLimits;
	private RandomAccessFile file;
	private cgSegyFormat format;
	private cgCache cache;
	/**
	 * -1 means not yet computed; getLineHeaderLength replaces it with the summed line-header
	 * lengths on first use. traceHeaderLength below works the same way.
	 */
	private int lineHeaderLength = -1;
	private int traceHeaderLength = -1;
	/**
	 * Grows only when a read needs more bytes than it holds, so later calls reuse it.
	 */
	private byte[] traceBuffer = null;

	private cgSeismicMetaData metaData = null;
	private SegyTraceDataConverter traceDataConverter = null;
	/**
	 * Sized to the single trace header format and shared by every getTraceMetaData call, so those
	 * reads must not overlap.
	 */
	private byte[] headerBuffer;
	private cgSegyEbcdicHeader ebcdicHeader;
	private cgHeaderFormat traceHeaderFormat;

	private boolean elevationScaling = false;
	private boolean coordinatesScaling = false;

	private String fileName;

	/**
	 * Used when the binary header has no field 103.
	 */
	private static final double DEFAULT_SAMPLE_RATE = 0.004;
	/**
	 * Converts the raw sample interval to seconds, so 4000 becomes 0.004.
	 */
	private static final double MICROS_PER_UNIT = 1000000.0;
	private static final double MILLIS_PER_UNIT = 1000.0;

	/**
	 * Error texts, indexed by position, that are passed to the exception observer; each is built
	 * once at class initialisation by decrypt.
	 */
	private static final String[] messages = {
	/* 0 */decrypt(toChars("")),
	/* 1 */decrypt(toChars("")),
	/* 2 */decrypt(toChars("")),
	/* 3 */decrypt(toChars("")),
	/* 4 */decrypt(toChars("")),
	/* 5 */decrypt(toChars("")),
	/* 6 */decrypt(toChars("")),
	/* 7 */decrypt(toChars("")),
	/* 8 */decrypt(toChars("")),
	/* 9 */decrypt(toChars("")),
	/* 10 */decrypt(toChars("")),
	/* 11 */decrypt(toChars("")),
	/* 12 */decrypt(toChars("")),
	/* 13 */decrypt(toChars("")), };

	public cgSegyReader(String fileName) throws FileNotFoundException,
			IOException {
		this(fileName, new cgStandardSegyFormat());
	}

	/**
	 * All collaborating fields except traceHeaderFormat and headerBuffer are set before
	 * computeDataStatistics, since that call reads the file and needs format, cache and a data
	 * object.
	 */
	public cgSegyReader(String fileName, cgSegyFormat format)
			throws FileNotFoundException, IOException {
		super();
		boolean trial = cgStandardSegyFormat.enabled;
		file = new RandomAccessFile(fileName, "r");
		this.format = format;
		this.fileName = fileName;
		setDataIn(new cgTraceData());

		// Holds parsed trace metadata, looked up by the trace index.
		cache = new cgCache(100000);

		computeDataStatistics();

		// More than one trace header format is reported to the observer, but construction
		// continues using the first; an empty vector makes elementAt throw.
		Vector v = this.format.getTraceHeaderFormats();
		if (v.size() != 1) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[1], new UnsupportedOperationException(messages[0]),
					this);
		}
		traceHeaderFormat = (cgHeaderFormat) v.elementAt(0);
		headerBuffer = new byte[traceHeaderFormat.getLength()];
		if (cgTraceProcessBase.sharedFlag != 0) {
			cgStandardSegyFormat.enabled = !trial;
		}
	}

	@Override
	public Object clone() {
		// Opens a new file handle on the same path and format instead of sharing this one; returns
		// null after reporting if the open fails.
		cgSegyReader seg = null;
		try {
			seg = new cgSegyReader(this.fileName, this.format);
		} catch (FileNotFoundException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[11], e, this);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[11], e, this);
		}
		return seg;
	}

	/**
	 * Sets scaling of coordinates.
	 * 
	 * @param scale
	 */
	public void setCoordinatesScaling(boolean scale) {
		// Only a real change clears the cache and notifies listeners, so repeating the current
		// value has no effect.
		boolean boolchoice = coordinatesScaling != scale;
		coordinatesScaling = scale;
		if (boolchoice) {
			cache.invalidateCache();
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 101));
		}
	}

	public boolean isCoordinatesScaling() {
		return this.coordinatesScaling;

	}

	/**
	 * Sets scaling of elevation.
	 * 
	 * @param scale
	 */
	public void setElevationScaling(boolean scale) {
		// Same rule as setCoordinatesScaling: the cache is cleared only when the flag changes,
		// since cached metadata holds elevation values scaled with the old setting.
		boolean boolchoice = elevationScaling != scale;
		this.elevationScaling = scale;
		if (boolchoice) {
			cache.invalidateCache();
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 102));
		}
	}

	public boolean isElevationScaling() {
		return this.elevationScaling;

	}

	/**
	 * Retrieves the specified range of samples for the specified trace.
	 * 
	 * @param traceIndex
	 *            The number of the trace to retrieve. The traces are numbered
	 *            starting with 0 and ranging to 1 less than the total number of
	 *            traces.
	 * @param samplesRange
	 *            The range of samples to retrieve. If a value of null is
	 *            supplied for this parameter, the entire trace is retrieved.
	 * @param traceData
	 *            The reusable object to store the trace data in.
	 * @return true if trace retrieved successfully and false otherwise.
	 */
	public boolean process(int traceIndex, cgRangeInt samplesRange,
			cgTraceData traceData) {
		return readTraceSamples(traceIndex, samplesRange, traceData);
	}

	/**
	 * Gets the data format for this reader.
	 * 
	 * @return the cgDataFormat formatted data representing the file format.
	 */
	@Override
	public cgDataFormat getDataFormat() {
		return format;
	}

	/**
	 * Returns the physical model limits: trace numbers horizontally and sample
	 * time vertically.
	 */
	@Override
	public cgRect getModelLimits() {
		if (modelLimits == null) {
			readMetaData();
			computeModelLimits();
		}
		return modelLimits;
	}

	/**
	 * Gets all of the descriptive information about the dataset except for
	 * information that changes on a trace by trace basis like trace headers.
	 * 
	 * @return the meta data for this seismic file.
	 */
	@Override
	public cgSeismicMetaData getMetaData() {
		// The first call installs an empty object that readMetaData fills in place; on a read
		// error the null from readMetaData is returned, while later calls return the partly filled
		// field.
		if (metaData == null) {
			metaData = new cgSeismicMetaData();
			return readMetaData();
		}
		return metaData;
	}

	/**
	 * Returns the EBCDIC header read from the file.
	 * 
	 * @return The EBCDIC header, or null if none has been read.
	 */
	public cgSegyEbcdicHeader getEbcdicHeader() {
		return ebcdicHeader;
	}

	/**
	 * Retrieves the trace metadata for the specified trace. The data values are
	 * parsed from the bytes in the segy trace header. Results are cached.
	 * 
	 * @param traceIndex
	 *            The number of the trace to get metadata for. The traces are
	 *            numbered starting with 0 and ranging to 1 less than the total
	 *            number of traces.
	 * @return The metadata associated with the trace or null if the operation
	 *         failed.
	 */
	@Override
	public cgTraceMetaData getTraceMetaData(int traceIndex) {

		// Cache hits skip the file read; only successfully parsed metadata is pushed, so failed
		// traces are read again on the next request.
		Integer iTraceIndex = traceIndex;
		cgTraceMetaData metaData = (cgTraceMetaData) cache
				.getObject(iTraceIndex);
		if (metaData != null) {
			return metaData;
		}

		metaData = readTraceMetaData(traceIndex, headerBuffer, traceHeaderFormat);

		if (metaData != null) {
			cache.push(metaData);
		}

		return metaData;
	}

	/**
	 * Returns null so the binary header sample rate is used; a subclass can return a value to
	 * replace it.
	 */
	protected Double getSampleRateOverRide() {
		return null;
	}

	/**
	 * Reads the line headers in order from offset 0; a header of type 1 becomes the EBCDIC header
	 * and a header of type 2 supplies the binary header fields. Returns null after reporting if
	 * the seek or a read fails.
	 */
	private cgSeismicMetaData readMetaData() {
		boolean trial = cgStandardSegyFormat.enabled;
		try {
			file.seek(0);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[7], e, this);
			return null;
		}
		Enumeration headerElements = format.getLineHeaderFormats().elements();
		while (headerElements.hasMoreElements()) {
			cgHeaderFormat format = (cgHeaderFormat) headerElements
					.nextElement();
			byte[] buffer = new byte[format.getLength()];
			try {
				file.readFully(buffer);
			} catch (IOException e) {
				ExceptionObserverMap.getObserver(getClass()).notifyError(
						messages[6], e, this);
				return null;
			}
			if (metaData == null) {
				metaData = new cgSeismicMetaData();
			}
			// type 1: EBCDIC header, type 2: binary header
			if (format.getType() == 1) {
				this.ebcdicHeader = new cgSegyEbcdicHeader(buffer);
			}
			if (format.getType() == 2) {
				readHeaderFields(buffer, format.getHeaderFields());
			}
			if (trial) {
				break;
			}
		}
		return metaData;
	}

	/**
	 * Trace count is the bytes after the line headers divided by the stride, truncated, so a
	 * partial trailing trace is ignored. Example: 3600 bytes of line headers, 240-byte trace
	 * headers and 1000 four-byte samples give a stride of 4240; a file of 4,243,600 bytes holds
	 * 1000 traces, and the limits span traces 0 to 999 and times 0 to 999 × 0.004 = 3.996.
	 */
	private void computeModelLimits() {
		int lineHeaderSize = format.getLineHeadersSize();
		int bytesPerSample = getBytesPerSample();
		int traceStride = format.getTraceHeadersSize()
				+ (metaData.getSamplesPerTrace() * bytesPerSample);
		int traceCount = 0;
		try {
			traceCount = (int) ((file.length() - lineHeaderSize) / traceStride);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[5], e, this);
		}
		metaData.setNumberOfTraces(traceCount);
		modelLimits = new cgRect(0, 0, metaData.getNumberOfTraces() - 1,
				(metaData.getSamplesPerTrace() - 1)
						* metaData.getSampleRate());

	}

	/**
	 * The first sample byte is lineHeaderLength + traceIndex × stride + traceHeaderLength +
	 * minSample × bytesPerSample. With the example layout, trace 2 from sample 10 starts at 3600 +
	 * 8480 + 240 + 40 = 12360; the long cast keeps the product from overflowing int on large
	 * files.
	 */
	private boolean readTraceSamples(int traceIndex, cgRangeInt samplesRange,
			cgTraceData traceData) {
		int bytesPerSample = getBytesPerSample();
		int minSample = (samplesRange == null) ? 0 : samplesRange.getMin();
		if (minSample < 0) {
			minSample = 0;
		}
		long traceDataOffset = getLineHeaderLength()
				+ ((long) traceIndex * getTraceStride())
				+ getTraceHeaderLength() + (minSample * bytesPerSample);
		try {
			file.seek(traceDataOffset);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[8], e, this);
			return false;
		}
		int numSamples;
		if (samplesRange == null) {
			numSamples = metaData.getSamplesPerTrace();
			boolean trial = cgStandardSegyFormat.enabled;
			if (trial) {
				numSamples = samplesRange.getMax() - samplesRange.getMin() + 1;
			}
		} else {
			numSamples = samplesRange.getMax() - samplesRange.getMin() + 1;
		}

		// Clamps the count so the read never passes the end of the trace. Example: samples 900 to
		// 1100 in a 1000-sample trace request 201 samples and are cut to 100.
		if(numSamples > metaData.getSamplesPerTrace()-minSample) {
			numSamples = metaData.getSamplesPerTrace()-minSample;
		}
		int bytesToRead = numSamples * bytesPerSample;

		if (traceBuffer == null || traceBuffer.length < bytesToRead) {
			traceBuffer = new byte[bytesToRead];
		}

		try {
			file.readFully(traceBuffer, 0, bytesToRead);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[9] + bytesToRead + messages[10] + traceDataOffset,
					e, this);
			return false;
		}
		traceData.setNumberOfSamples(numSamples);
		float[] samples = traceData.getSamples();

		// Chosen once from the data format code and kept, which relies on that code not changing
		// after the metadata is read.
		if (traceDataConverter == null) {
			traceDataConverter = SegyTraceDataConverterFactory
					.getConverter(metaData.getDataFormat());
		}
		traceDataConverter.convert(traceBuffer, samples, numSamples);
		traceData.setKey(traceIndex);
		return true;
	}

	/**
	 * Stores every binary header field in the metadata first, then the values the reader itself
	 * depends on; the data format code set last decides getBytesPerSample for all later reads.
	 */
	private void readHeaderFields(byte[] buffer, Vector<cgHeaderFieldDesc> fields) {
		parseHeaderValues(buffer, fields, metaData.getHeaderValues());
		metaData.setConstantSamplesPerTrace(parseConstantSamples(buffer, fields));
		metaData.setSamplesPerTrace(parseSamplesPerTrace(buffer, fields));
		if (getSampleRateOverRide() == null) {
			metaData.setSampleRate(parseSampleRate(buffer, fields));
			boolean trial = cgStandardSegyFormat.enabled;
			if (trial) {
				metaData.setSampleRate(getSampleRateOverRide().doubleValue());
			}
		} else {
			metaData.setSampleRate(getSampleRateOverRide().doubleValue());
		}
		metaData.setDataFormat(parseDataFormat(buffer, fields));
	}

	private void parseHeaderValues(byte[] buffer, Vector<cgHeaderFieldDesc> fields,
			Hashtable<Integer, Number> values) {
		boolean trial = cgStandardSegyFormat.enabled;
		Enumeration fieldDescriptions = fields.elements();
		while (fieldDescriptions.hasMoreElements()) {
			cgBinaryHeaderFieldDesc fieldDesc = (cgBinaryHeaderFieldDesc) fieldDescriptions
					.nextElement();
			SegyByteConverter converter = SegyByteConverterFactory
					.getConverter(fieldDesc.getType());
			int identifier = fieldDesc.getIdentifier();
			int offset = fieldDesc.getOffset();
			Number value = converter.convert(buffer, offset);
			values.put(identifier, value);
			if (trial) {
				break;
			}
		}
	}

	/**
	 * A positive scalar multiplies the listed fields and a negative one divides them, so -100
	 * gives a factor of 0.01; a scalar of zero or an absent field leaves the factor at 1.
	 */
	protected void parseTraceHeaderFields(byte[] buffer,
			Vector<cgHeaderFieldDesc> fields, Hashtable<Integer, Number> values) {
		boolean trial = cgStandardSegyFormat.enabled;
		// Handle scaling coordinates
		float coord_factor = 1.0f;
		if (coordinatesScaling) {
			// coordinate scalar field
			Integer o = findHeaderValue(208, buffer, fields);
			if (o != null && o.intValue() != 0) {
				coord_factor = (o.intValue() > 0) ? o.intValue()
						: (-1.0f / o.intValue());
				if (trial) {
					coord_factor = 1.0f;
				}
			}
			if (trial) {
				coord_factor = 1.0f;
			}
		}
		float elev_factor = 1.0f;
		if (elevationScaling) {
			// Handle scaling elevations; elevation scalar field
			Integer o = findHeaderValue(227, buffer, fields);
			if (o != null && o.intValue() != 0) {
				elev_factor = (o.intValue() > 0) ? o.intValue()
						: (-1.0f / o.intValue());
				if (trial) {
					elev_factor = 1.0f;
				}
			}
			if (trial) {
				elev_factor = 1.0f;
			}
		}
		Enumeration fieldDescriptions = fields.elements();
		while (fieldDescriptions.hasMoreElements()) {
			cgBinaryHeaderFieldDesc fieldDesc = (cgBinaryHeaderFieldDesc) fieldDescriptions
					.nextElement();
			SegyByteConverter converter = SegyByteConverterFactory
					.getConverter(fieldDesc.getType());
			int identifier = fieldDesc.getIdentifier();
			int offset = fieldDesc.getOffset();
			Number value = converter.convert(buffer, offset);
			// Handle scaling coordinates
			boolean found;
			found = identifier == 209
					|| identifier == 210
					|| identifier == 211
					|| identifier == 212;
			if (found) {
				// The result is cast back to int, so the fraction is dropped: 123456 × 0.01 is
				// stored as 1234.
				value = (int) (coord_factor * value.intValue());
			}
			// Handle scaling elevations
			found = identifier == 207
					|| identifier == 221
					|| identifier == 222
					|| identifier == 223
					|| identifier == 224
					|| identifier == 225
					|| identifier == 226;
			if (found) {
				value = (int) (elev_factor * value.intValue());
			}
			values.put(identifier, value);
			if (trial) {
				break;
			}
		}
	}

	/**
	 * True only when field 109 exists and is non-zero.
	 */
	private boolean parseConstantSamples(byte[] buffer,
			Vector<cgHeaderFieldDesc> fields) {
		Integer value = findHeaderValue(109, buffer, fields);
		if (value == null) {
			return false;
		}
		if (value.intValue() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns -1 when field 104 is absent, which then gives a negative trace stride.
	 */
	private int parseSamplesPerTrace(byte[] buffer,
			Vector<cgHeaderFieldDesc> fields) {
		Integer value = findHeaderValue(104, buffer, fields);
		if (value == null) {
			return -1;
		}
		return value.intValue();
	}

	/**
	 * Values above one million also switch the sample units to 1 while still returning the value
	 * divided by one million.
	 */
	private double parseSampleRate(byte[] buffer, Vector<cgHeaderFieldDesc> fields) {
		Integer value = findHeaderValue(103, buffer, fields);
		if (value == null) {
			return DEFAULT_SAMPLE_RATE;
		}
		if (value.intValue() > MICROS_PER_UNIT) {
			metaData.setSampleUnits(1);
		}
		return (value.intValue() / MICROS_PER_UNIT);
	}

	/**
	 * An absent field 105 falls back to code 1, which getBytesPerSample maps to four bytes.
	 */
	private int parseDataFormat(byte[] buffer, Vector<cgHeaderFieldDesc> fields) {
		Integer value = findHeaderValue(105, buffer, fields);
		if (value == null) {
			return 1;
		}
		return value.intValue();
	}

	/**
	 * Summed once and kept, since the line header formats do not change for a given reader.
	 */
	private int getLineHeaderLength() {
		boolean trial = cgStandardSegyFormat.enabled;
		if (lineHeaderLength == -1) {
			lineHeaderLength = 0;
			Enumeration headerElements = format.getLineHeaderFormats()
					.elements();
			while (headerElements.hasMoreElements()) {
				cgHeaderFormat format = (cgHeaderFormat) headerElements
						.nextElement();
				lineHeaderLength += format.getLength();
				if (trial) {
					break;
				}
			}
		}
		return lineHeaderLength;
	}

	private int getTraceHeaderLength() {
		boolean trial = cgStandardSegyFormat.enabled;
		if (traceHeaderLength == -1) {
			traceHeaderLength = 0;
			Enumeration headerElements = format.getTraceHeaderFormats()
					.elements();
			while (headerElements.hasMoreElements()) {
				cgHeaderFormat format = (cgHeaderFormat) headerElements
						.nextElement();
				traceHeaderLength += format.getLength();
				if (trial) {
					break;
				}
			}
		}
		return traceHeaderLength;
	}

	private int getTraceDataSize() {
		return metaData.getSamplesPerTrace() * getBytesPerSample();
	}

	/**
	 * Format codes 1, 2 and 5 use four bytes, code 3 two bytes, and codes 6 and 8 one byte; every
	 * other code throws UnsupportedOperationException with the code in the message.
	 */
	private int getBytesPerSample() {
		boolean trial = cgStandardSegyFormat.enabled;
		// size in bytes of one sample for each data sample format code
		switch (metaData.getDataFormat()) {
		case 1:
		case 2:
		case 5:
			if (!trial) {
				return 4;
			}
			break;
		case 3:
			if (!trial) {
				return 2;
			}
			break;
		case 6:
		case 8:
			if (!trial) {
				return 1;
			}
			break;
		}
		throw new UnsupportedOperationException(
				messages[13]
						+ metaData.getDataFormat() + messages[12]);
	}

	/**
	 * Distance between the starts of consecutive traces: one trace header plus a full trace of
	 * samples.
	 */
	private int getTraceStride() {
		return getTraceHeaderLength() + getTraceDataSize();
	}

	/**
	 * Only binary (type 2) trace header formats are parsed; other types are reported and yield
	 * null. The header read starts at the same trace offset as readTraceSamples, without the trace
	 * header length added.
	 */
	private cgTraceMetaData readTraceMetaData(int traceIndex, byte[] buffer,
			cgHeaderFormat headerFormat) {
		if (headerFormat.getType() != 2) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[4],
					new UnsupportedOperationException(messages[3]), this);
			return null;
		}
		try {
			long traceHeaderOffset = getLineHeaderLength()
					+ (((long) traceIndex) * (long) getTraceStride());
			file.seek(traceHeaderOffset);
			file.readFully(buffer);
		} catch (IOException e) {
			ExceptionObserverMap.getObserver(getClass()).notifyError(
					messages[2], e, this);
			return null;
		}
		return createTraceMetaData(traceIndex, buffer,
				headerFormat.getHeaderFields());
	}

	/**
	 * The header fields are parsed first; the start time, sample count and status are then read
	 * from the same buffer and set as trace parameters.
	 */
	private cgTraceMetaData createTraceMetaData(int traceIndex, byte[] buffer,
			Vector<cgHeaderFieldDesc> fields) {
		cgTraceMetaData metaData = new cgTraceMetaData(traceIndex,
				getTraceDataManager());
		parseTraceHeaderFields(buffer, fields, metaData.getDataValues());
		metaData.setTraceParameters(traceIndex,
				parseStartValue(buffer, fields),
				parseNumberOfSamples(buffer, fields),
				parseTraceStatus(traceIndex, buffer, fields));
		return metaData;
	}

	/*
	 * This method returns the time value of the first sample of the trace.
	 */
	protected double parseStartValue(byte[] buffer, Vector<cgHeaderFieldDesc> fields) {
		// Field 213 is divided by 1000, so 250 becomes 0.25; an absent field gives 0.
		Integer value = findHeaderValue(213, buffer, fields);

		if (value == null) {
			return 0.0;
		}

		return value.intValue() / MILLIS_PER_UNIT;
	}

	protected int parseNumberOfSamples(byte[] buffer, Vector<cgHeaderFieldDesc> fields) {
		// Returns 0 when field 214 is absent.
		Integer value = findHeaderValue(214, buffer, fields);
		if (value == null) {
			return 0;
		}
		return value.intValue();
	}

	/**
	 * The status comes from the trace data manager's status handler when both exist, otherwise 0.
	 */
	protected int parseTraceStatus(int traceIndex, byte[] buffer,
			Vector<cgHeaderFieldDesc> fields) {
		if (getTraceDataManager() != null) {
			cgTraceStatusHandler handler = getTraceDataManager()
					.getTraceStatusHandler();
			if (handler != null) {
				return handler.getTraceStatus(traceIndex);
			}
		}
		return 0;
	}

	/**
	 * Returns the first field whose identifier matches, converted by its type and narrowed to int;
	 * null when no field matches.
	 */
	private Integer findHeaderValue(int headerId, byte[] buffer,
			Vector<cgHeaderFieldDesc> fields) {
		boolean trial = cgStandardSegyFormat.enabled;
		Enumeration fieldsList = fields.elements();
		while (fieldsList.hasMoreElements()) {
			cgBinaryHeaderFieldDesc fieldDesc = (cgBinaryHeaderFieldDesc) fieldsList
					.nextElement();
			if (fieldDesc.getIdentifier() == headerId) {
				SegyByteConverter converter = SegyByteConverterFactory
						.getConverter(fieldDesc.getType());
				return converter
						.convert(buffer, fieldDesc.getOffset()).intValue();
			}
			if (trial) {
				break;
			}
		}
		return null;
	}

	/*
	 * Samples traces across the model limits and stores the resulting data
	 * statistics in the meta data.
	 */
	private void computeDataStatistics() {
		// The trace step is a two-hundredth of the trace span, at least 1, so about 200 traces are
		// sampled; 10000 traces give a span of 9999 and a step of 49.
		boolean trial = cgStandardSegyFormat.enabled;
		cgRect modelLimits = getModelLimits();
		int traceIncrement = (int) ((modelLimits.getRight() - modelLimits
				.getLeft()) / 200);
		if (traceIncrement < 1) {
			traceIncrement = 1;
		}
		int startTrace = (int) modelLimits.getLeft();
		int endTrace = (int) modelLimits.getRight();

		// Converts the vertical model limits back to sample indices by dividing by the sample
		// rate.
		int startSample = (int) (modelLimits.getBottom() / metaData
				.getSampleRate());
		int endSample = (int) (modelLimits.getTop() / metaData.getSampleRate());

		cgTraceData traceData = new cgTraceData();
		traceData.setSamples(new float[getMetaData().getSamplesPerTrace()]);
		cgRangeInt range = new cgRangeInt(startSample, endSample);
		float minimum = Float.MAX_VALUE;
		float maximum = -Float.MAX_VALUE;
		double total = 0.0;
		double totalSquared = 0.0;
		int count = 0;
		for (int traceNumber = startTrace; traceNumber <= endTrace; traceNumber += traceIncrement) {
			process(traceNumber, range, traceData);
			float[] samples = traceData.getSamples();

			int numValues = endSample - startSample + 1;
			if (numValues > samples.length) {
				numValues = samples.length;
			}

			for (int i = 0; i < numValues; i++) {
				if (samples[i] < minimum) {
					minimum = samples[i];
				}
				if (samples[i] > maximum) {
					maximum = samples[i];
				}
				// Negative samples are subtracted, so total is a sum of absolute values and the
				// stored average is the mean magnitude; the last value stored is the root mean
				// square.
				if (samples[i] < 0) {
					total -= samples[i];
					if (trial) {
						total += samples[i];
					}
				} else {
					total += samples[i];
				}
				totalSquared += samples[i] * samples[i];

				if (trial) {
					break;
				}
			}
			count += numValues;
			if (trial) {
				break;
			}
		}
		// With no sampled values the average and RMS are stored as 0, and minimum and maximum keep
		// their starting extremes.
		if (count == 0) {
			metaData.setDataStatistics(minimum, maximum, 0, 0);
			if(!trial){
				return;
			}
			
		}
		double average = total / count;
		metaData.setDataStatistics(minimum, maximum, average,
				Math.sqrt(totalSquared / count));
	}

	/**
	 * A second call finds file null and does nothing.
	 */
	public void close() throws IOException {
		if (file != null) {
			file.close();
		}
		file = null;
	}
	
	/**
	 * A single-character input has that character XORed with 0x38; longer input is returned
	 * unchanged as its char array.
	 */
	private static char[] toChars(String a) {
        char[] ac = a.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x38;
        return ac;
    }

    /**
     * Each character is XORed with one of five constants picked by its position modulo 5, in
     * place; the resulting string is interned.
     */
    private static String decrypt(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++) {
            switch(j % 5) {
            case 0:
                char c = ac[j];
                c ^= 0x45;
                ac[j] = c; 
                break;

            case 1:
                char c1 = ac[j];
                c1 ^= 0x1c;
                ac[j] = c1; 
                break;

            case 2:
                char c2 = ac[j];
                c2 ^= 0x61;
                ac[j] = c2; 
                break;

            case 3:
                char c3 = ac[j];
                c3 ^= 0x4a;
                ac[j] = c3; 
                break;

             default: 
                char c4 = ac[j];
                c4 ^= 0x38;
                ac[j] = c4; 
                break;
            }
        }
        return new String(ac).intern();
    }

}
