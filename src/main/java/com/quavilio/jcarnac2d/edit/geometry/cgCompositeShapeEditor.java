/*
 * Applies geometry edits to a composite shape. invokeOp compares the operation name with resource
 * strings, checks the class of the data object and passes the call to one of three nested
 * operation objects: rotate, scale or translate. Translate and Scale walk the children from
 * getShapes, ask each cgDynamicInterface child for its cgGeometryEditor through queryInterface,
 * and call that editor's invokeOp with the same data under a name resolved from their own
 * resourceKey, so the edit is carried out by each child's editor. Rotate acts on the composite as
 * a whole. Static initializers build editOpStrings and each resourceKey when the classes load.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgDynamicInterface;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.Iterator;

public class cgCompositeShapeEditor
    implements cgGeometryEditor
{
    static protected class Translate
    {
        /**
         * Skips, without any error, children that are not cgDynamicInterface or that return no
         * geometry editor. The same data object goes to every child, so all of them move by the
         * same delta.
         */
        public void ExecuteOp(cgShape shape, cgTranslateEditOpData data )
        {
            int temp = cgGeometryEditOpData.counter;
            cgGeometryEditor    geditor = null;
            cgCompositeShape    cshape = (cgCompositeShape) shape;
            Iterator    it = cshape.getShapes();
            while( it.hasNext() )
            {
                cgShape aShape = (cgShape) it.next();
                if ( !( aShape instanceof cgDynamicInterface ) )
                    continue;
                geditor = (cgGeometryEditor) ((cgDynamicInterface)aShape).
                                queryInterface(cgGeometryEditor.class);
                if ( geditor != null )
                {
                    geditor.invokeOp(ResourceLoader.getString(resourceKey),aShape,data);
                    if(temp != 0) break;
                }
            }
        }

        /**
         * Operation name sent to child editors. It is resolved through ResourceLoader on every
         * call and is built once in the static block below.
         */
        private static final String resourceKey;

        static {
            // Builds the key the same way the outer class builds its strings. A one-character
            // literal is XORed with 0x77, then each character is XORed with a mask that cycles
            // through five values by position.
            char[] aa;
            aa = "".toCharArray();
            if( aa.length == 1)
             aa[0] ^= 0x77;
            int i = aa.length;
            for(int j = 0; j < i; j++) {
                i = aa.length;
                final char[] ac1 = aa;
                final int k = j;
                final char c = aa[j];
                final char c2;
                switch(j % 5) {
                    case 0:
                        c2 = 125;
                        break;
                    case 1:
                        c2 = '6';
                        break;
                    case 2:
                        c2 = 125;
                        break;
                    case 3:
                        c2 = '!';
                        break;
                    default:
                        c2 = 'w';
                        break;
                }
                ac1[k] = (char)(c ^ c2);
            }

            resourceKey = (new String(aa)).intern();
        }
    }

    static protected class Scale
    {
        /**
         * For each cgPointGroupShape child, the caller's operate mode is saved and the mode is set
         * to 4 before the call, then restored afterwards. Other children therefore see the
         * caller's original mode, even though they all share one data object.
         */
        public void ExecuteOp(cgShape shape, cgScaleEditOpData data )
        {
            int temp = cgGeometryEditOpData.counter;
            cgGeometryEditor    geditor = null;
            cgCompositeShape    cshape = (cgCompositeShape) shape;
            Iterator    it = cshape.getShapes();
            // The -1 value is never read: a restore happens only for point-group children, and for
            // those opMode has just been assigned.
            int opMode = -1;
            while( it.hasNext() )
            {
              cgShape aShape = (cgShape)it.next();
              // point group shapes are edited in mode 4, the previous mode is restored afterwards
              if( aShape instanceof cgPointGroupShape)
              {
                opMode = data.getOperateMode();
                data.putOperateMode(4);
              }
              if( aShape instanceof cgDynamicInterface )
              {
                geditor = (cgGeometryEditor)((cgDynamicInterface)aShape).queryInterface(cgGeometryEditor.class);
                if( geditor != null )
                {
                  geditor.invokeOp(ResourceLoader.getString(resourceKey),aShape,data);
                }
              }
              // Children that are not point groups had no mode change, so there is nothing to
              // restore.
              if( !(aShape instanceof cgPointGroupShape) )
              {
                continue;
              }
              data.putOperateMode(opMode);
              if( temp != 0)
              {
                break;
              }
            }
        }

        private static final String resourceKey;

        static {
            // Same scheme as Translate's key, but with a different single-character mask and a
            // different five-value cycle.
            char[] ac;
            ac = "".toCharArray();
            if( ac.length == 1)
            {
                ac[0] ^= 0x13;
            }
            int i = ac.length;
            for(int j = 0; j < i; j++) {
              i = ac.length;
              char[] ac1 = ac;
              int k = j;
              char c = ac[j];
              char c2;
              switch(j % 5) {
                  case 0:
                    c2 = 'x';
                    break;
                  case 1:
                    c2 = '\021';
                    break;
                  case 2:
                     c2 = '>';
                     break;
                  case 3:
                     c2 = 3;
                     break;
                  default:
                    c2 = 19;
                    break;
              }
              ac1[k] = (char)(c ^ c2);
            }

            resourceKey = (new String(ac)).intern();
        }
    }

    static protected class Rotate
    {
        /**
         * With no point of rotation, the composite turns through its own rotate method. Otherwise
         * a cgTransformation about the given point is applied to the whole composite.
         */
        protected void ExecuteOp( cgShape shape, cgRotateEditOpData data )
        {
          Point2D.Double  pt = data.getPointOfRotation();
          cgCompositeShape    cshape = (cgCompositeShape) shape;

          if ( pt == null )
          {
              cshape.rotate(data.getAngle());
              if ( cgGeometryEditOpData.counter == 0 )
                  return;
          }
          cgTransformation    affTrans = new cgTransformation();
          affTrans.rotate(data.getAngle(),pt.x,pt.y);
          cshape.applyTransformation(affTrans);
        }
    }

    /**
     * There is no fit-to-box operation here, so any name other than the three handled falls
     * through to the final exception.
     */
    private Rotate      rotateOp = new Rotate();
    private Scale       scaleOp = new Scale();
    private Translate   translateOp = new Translate();
    private static final String[] editOpStrings;

    /**
     * Dispatches in the same way as the arrow editor, with three branches. Keys and messages come
     * from editOpStrings by fixed index, and a matching name with the wrong data subclass throws
     * that branch's message.
     */
    public void invokeOp( String s, cgShape shape, cgGeometryEditOpData data )
    {

      int i = cgGeometryEditOpData.counter;
      if( s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[6])))
      {
        if(data instanceof cgRotateEditOpData )
        {
          rotateOp.ExecuteOp(shape,(cgRotateEditOpData)data);
          if( i == 0)
          {
            return;
          }
        }
        throw new IllegalArgumentException(editOpStrings[3]);
      }
      if( s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[4])))
      {
        if(data instanceof cgScaleEditOpData )
        {
          scaleOp.ExecuteOp(shape,(cgScaleEditOpData)data);
          if( i == 0)
          {
            return;
          }
        }
        throw new IllegalArgumentException(editOpStrings[2]);
      }
      if( s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[0])))
      {
        if( data instanceof cgTranslateEditOpData )
        {
          translateOp.ExecuteOp(shape,(cgTranslateEditOpData)data);
          if( i == 0)
            {
            return;
             }
        }
        throw new IllegalArgumentException(editOpStrings[5]);
      }
      // For an unrecognised name, the message is editOpStrings[1] followed by the requested name.
      throw new IllegalArgumentException(new StringBuilder().
                 append(editOpStrings[1]).
                     append(s).
                         append("").toString());
    }

    /**
     * A one-character string is XORed with 0x4c, and strings of any other length are returned
     * unchanged.
     */
    private static char[] toCharBuffer(String s)
    {
        char[] ac = s.toCharArray();
        if(ac.length != 1)
            return ac;

          ac[0] ^= 0x4c;
        return ac;
    }
    /**
     * XORs each character in place with a mask that cycles through five values by position, then
     * interns the result.
     */
    private static String decodeString(char[] ac)
    {
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
          i = ac.length;
          char[] ac1 = ac;
          int k = j;
          char c = ac[j];
          char c2;
          switch(j % 5)
          {
              case 0:
                c2 = ';';
                break;
              case 1:
                c2 = '0';
                break;
              case 2:
                 c2 = '\013';
                 break;
              case 3:
                 c2 = 21;
                 break;
              default:
                c2 = 76;
                break;
          }
          ac1[k] = (char)(c ^ c2);
        }
        return (new String(ac)).intern();
    }

    static {
        // Built once at class load, and the order of the seven entries fixes the indices that
        // invokeOp uses.
        editOpStrings = (new String[] {
            decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))
        });
    }
}
