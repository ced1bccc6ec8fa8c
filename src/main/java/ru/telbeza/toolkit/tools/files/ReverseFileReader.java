/*
 * Reads a text file's lines from last to first, one byte per character. position_ is the next byte
 * to examine and moves toward the start of the file, so readLine calls must come in order, and
 * each picks up where the last stopped. Once the cursor passes byte 0, readLine returns null.
 */
package ru.telbeza.toolkit.tools.files;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ReverseFileReader {
  private RandomAccessFile randomAccessFile_;
  private long position_;

  public ReverseFileReader(final String filename) throws Exception {
    randomAccessFile_ = new RandomAccessFile(filename, "r");
    // An empty file gives -1 here, so the first readLine returns null.
    position_ = randomAccessFile_.length() - 1;
    if (position_ >= 0) {
      randomAccessFile_.seek(position_);
    }
  }

  public void closeFile() throws IOException {
    randomAccessFile_.close();
  }

  public String readLine() throws Exception {
    String finalLine = "";
    if (position_ < 0) {
      return null;
    }
    while (position_ >= 0) {
      randomAccessFile_.seek(position_);
      final int thisCode = randomAccessFile_.readByte();
      final char thisChar = (char) thisCode;
      // A trailing line break yields an empty first line. For "a\nb\n", calls return "", "b", "a",
      // then null.
      if (thisCode == 13 || thisCode == 10) {
        // skip the other half of a CRLF / LFCR pair
        if (position_ > 0) {
          randomAccessFile_.seek(position_ - 1);
          final int nextCode = randomAccessFile_.readByte();
          if (thisCode == 10 && nextCode == 13 || thisCode == 13 && nextCode == 10) {
            position_--;
          }
        }
        position_--;
        break;
      } else {
        finalLine = thisChar + finalLine;
      }
      position_--;
    }
    return finalLine;
  }
}
