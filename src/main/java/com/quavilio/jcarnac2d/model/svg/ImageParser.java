/*
 * Parses an image element into an Image shape whose position defaults to 0 and size to 100 on each
 * axis. The pixels come either from inline Base64 data held in an attribute or from a file
 * resolved against the document parser's default path, which must lie inside that directory. The
 * element's transform is combined with the inherited one and may be adjusted for aspect ratio. The
 * shape is then appended under a context carrying that transform.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.lowagie.text.pdf.codec.Base64;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.svg.shapes.Image;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

public class ImageParser extends ShapeParser {
  /**
   * Attribute names and message text, addressed by index in the methods below; index 7 also serves
   * as the element name returned by getName.
   */
  private static final String[] attributeNames = new String[] {
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars(""))
  };
  @Override
  public String getName() {
    return attributeNames[7];
  }

  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    String attr = "";
    final double x = parseCoordinateX(elem.getAttribute(attr), 0, ctx);
    attr = "";
    final double y = parseCoordinateY(elem.getAttribute(attr), 0, ctx);
    attr = attributeNames[6];
    final double width = parseWidth(elem.getAttribute(attr), 100, ctx);
    attr = attributeNames[3];
    final double height = parseHeight(elem.getAttribute(attr), 100, ctx);
    InputStream in = null;
    try {
      // Use the javax.imageio package to read raster images
      attr = attributeNames[1];
      String temp = elem.getAttribute(attr);
      // A value starting with the prefix at index 4 is treated as inline data: the header is
      // skipped and the rest is read through a Base64 decoding stream. The bytes come from
      // getBytes, so the platform default charset applies.
      if (temp.startsWith(attributeNames[4])) {
        in = new ByteArrayInputStream(temp.getBytes());
        long header = temp.indexOf("") + 1;
        // If fewer bytes than the header length can be skipped, the data is too short and an
        // IOException is raised.
        if (in.skip(header) != header) 
          throw new IOException(attributeNames[2]);
        in = new Base64.InputStream(in);
      } else {
        // Both paths are made canonical, which resolves dot segments and symbolic links, before
        // isInside compares them. A file outside the default directory is rejected with an
        // IOException naming the requested path.
        File baseDir = new File(getDocumentParser().getDefaultPath(), ".").getCanonicalFile();
        File file = new File(getDocumentParser().getDefaultPath(), temp).getCanonicalFile();
        if (!isInside(baseDir, file))
          throw new IOException(temp);
        in = new FileInputStream(file);
      }
      
      BufferedImage im = ImageIO.read(in);
      
      Image k = new Image(x, y, x + width, y + height, im);
      k.setAttribute(new cgGraphicAttribute());
      
      cgTransformation parentTrans = ctx.getTransformation();
      cgTransformation trans = parseTransform(elem.getAttribute(attributeNames[0]));
      trans = concatenateTransformation(trans, parentTrans);
      
      // The image's own rectangle serves as both source and target of the aspect-ratio adjustment.
      cgRect viewBox = new cgRect(x, y, x + width, y + height);
      
      String aspectRatio = elem.getAttribute(attributeNames[5]);
      if (validateStr(aspectRatio)) {
        trans = transformAspectRatio(trans, viewBox, viewBox, aspectRatio);
      }

      // The new context carries the image transform but the inherited style, since no style is
      // parsed from this element.
      return appendShape(k, elem, new ParserContext(
              ctx, trans, ctx.getStyle()));
    } catch (IOException e) {
      // I/O failures from decoding, file access or reading are rethrown wrapped in SVGException.
      throw new SVGException(e);
    } finally {
      // The stream is closed whether parsing succeeds or fails, and a failing close is also
      // reported as SVGException.
      try {
        if (in != null) in.close();
      } catch (IOException e) {
        throw new SVGException(e);
      }
    }
  }

  /**
   * Appending a separator before the prefix test stops a sibling with a longer name from matching:
   * base /a/b gives the prefix /a/b/, so /a/bc/x is outside and /a/b/x is inside. The base itself
   * is also accepted.
   */
  private static boolean isInside(File base, File file) {
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    return file.equals(base) || file.getPath().startsWith(basePath);
  }

  /**
   * Returns the characters of s and XORs the character only when s has length one; other lengths
   * pass through unchanged.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x33;
    }
    return chars;
  }

  // Restores a string stored in encoded form.
  private static String decode(char[] chars) {
    // The key depends on the position modulo 5, so index 5 reuses the key of index 0.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 43;
        break;
      case 1:
        key = 10;
        break;
      case 2:
        key = 11;
        break;
      case 3:
        key = 77;
        break;
      default:
        key = 51;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
