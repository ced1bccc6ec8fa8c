/*
 * Worker thread that makes one CGMOutputGenerator pass over the given trace range and progress
 * object. An IOException from generation is logged at SEVERE and passed to the exception observer
 * registered for this class. A RuntimeException thrown while reporting is discarded, so the thread
 * ends quietly.
 */
package com.quavilio.jgeo.seismic.cgm;

import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.util.exception.ExceptionObserverMap;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

class CGMOutputThread extends Thread {

    private CGMOutputGenerator generator;

    /**
     * The thread name comes from the strings table, and index is passed to the generator as its
     * colour table index.
     */
    public CGMOutputThread(CGMProgress progress, CGMSeismicEncoder encoder, cgSeismicImageInterface seismicImage, int index, int from, int to) {
        super(strings[0]);
        generator = new CGMOutputGenerator(encoder, seismicImage, index, from, to, progress);
    }

    @Override
    public void run() {
        try {
            generator.generateCGM();
        } catch (IOException e) {
            try {
                // Logged through the dialog class's logger name, not this thread's.
                Logger.getLogger(CGMOutputProgressDialog.class.getName()).log(Level.SEVERE, strings[1], e);
                ExceptionObserverMap.getObserver(getClass()).notifyError(e.getMessage(), e, this);
            } catch (RuntimeException ex) {
                // NO OP
            }
        }
    }

    private static final String[] strings = new String[]{
        decode(toXoredChars("")),
        decode(toXoredChars(""))};

    /**
     * Inputs of exactly one char get an extra XOR before decode.
     */
    private static char[] toXoredChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 117;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with the key entry at its index modulo the key length, and the
     * result is interned.
     */
    private static String decode(final char[] chars) {
        char[] xor = {114, 29, 103, 26, 117};
        for (int i = 0; i < chars.length; i++) {

            chars[i] ^= xor[i % xor.length];
        }
        return new String(chars).intern();
    }
}
