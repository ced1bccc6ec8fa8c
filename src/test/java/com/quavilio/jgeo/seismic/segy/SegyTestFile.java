package com.quavilio.jgeo.seismic.segy;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes a small SEG-Y file: 20 traces of 100 samples, 4000 us. Trace t holds the integers
 * v(t, j) = round(6 (t + 1) sin(2 pi (j + t) / 25)); formats 2, 3 and 8 store them as they are,
 * formats 1 (IBM float) and 5 (IEEE float) store v / 8. Inline 1 + t / 10, crossline
 * 101 + t % 10, CDP 200 + t, source X 123450 + 10 t with coordinate scalar -10, receiver
 * elevation 100 + t with elevation scalar 2, delay 8 ms.
 */
public class SegyTestFile {

	public static final int TRACES = 20;
	public static final int SAMPLES = 100;

	public static int value(int trace, int sample) {
		return (int) Math.round(6 * (trace + 1) * Math.sin(2 * Math.PI * (sample + trace) / 25));
	}

	/** The sample value a reader must return for the given format. */
	public static float sample(int format, int trace, int sample) {
		return (format == 1 || format == 5) ? value(trace, sample) / 8f : value(trace, sample);
	}

	public static File write(File dir, int format) throws IOException {
		File f = new File(dir, "test" + format + ".sgy");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			byte[] text = new byte[3200];
			Arrays.fill(text, (byte) 0x40);
			out.write(text);
			ByteBuffer bin = ByteBuffer.allocate(400);
			bin.putInt(4, 7).putShort(12, (short) 10).putShort(16, (short) 4000).putShort(20, (short) SAMPLES)
					.putShort(24, (short) format).putShort(302, (short) 1);
			out.write(bin.array());
			for (int t = 0; t < TRACES; t++) {
				ByteBuffer th = ByteBuffer.allocate(240);
				th.putInt(0, t + 1).putInt(8, 1001).putInt(12, t % 10 + 1).putInt(20, 200 + t)
						.putInt(24, t % 10 + 1).putInt(40, 100 + t).putShort(68, (short) 2).putShort(70, (short) -10)
						.putInt(72, 123450 + 10 * t).putShort(108, (short) 8).putShort(114, (short) SAMPLES)
						.putShort(116, (short) 4000).putInt(188, 1 + t / 10).putInt(192, 101 + t % 10);
				out.write(th.array());
				for (int j = 0; j < SAMPLES; j++) {
					int v = value(t, j);
					switch (format) {
					case 1: out.writeInt(ibm(v / 8f)); break;
					case 2: out.writeInt(v); break;
					case 3: out.writeShort(v); break;
					case 5: out.writeFloat(v / 8f); break;
					case 8: out.writeByte(v); break;
					default: throw new IllegalArgumentException();
					}
				}
			}
		}
		return f;
	}

	/** IBM hexadecimal float of a value whose mantissa fits in 21 bits. */
	static int ibm(float value) {
		if (value == 0) {
			return 0;
		}
		double a = Math.abs(value);
		int exponent = 64;
		for (; a >= 1; a /= 16) {
			exponent++;
		}
		for (; a < 1.0 / 16; a *= 16) {
			exponent--;
		}
		return (value < 0 ? 0x80000000 : 0) | exponent << 24 | (int) (a * 0x1000000);
	}
}
