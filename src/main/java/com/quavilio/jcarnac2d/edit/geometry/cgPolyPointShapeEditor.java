/*
 * Applies in-place geometric edits to a cgPointSet shape. invokeOp matches a case-insensitive
 * operation name, looked up through ResourceLoader using keys from the messageKeys table, checks
 * that the edit data has the matching subtype, and hands both to one of six nested editors. Each
 * editor casts the cgShape to cgPointSet and reads and writes its vertices through getXAt, getYAt,
 * setPoint, insert and remove. The static cgGeometryEditOpData.singleStep flag is read throughout:
 * when it is zero, each operation processes every vertex and returns normally; a non-zero value
 * limits vertex loops to their first element and lets control run past the usual return points.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgPointSet;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 *
 * cgPolyPointShapeEditor is responsible for manipulating geometry based
 * on the operation requested and data provided.
 *
 */
public class cgPolyPointShapeEditor implements cgGeometryEditor
{
    /**
     * One instance of each nested editor is created per cgPolyPointShapeEditor and reused for
     * every call. The nested classes declare no fields, so reuse carries no state between calls.
     */
    private Rotate rotateEditor = new Rotate();
    private Scale scaleEditor = new Scale();
    private Translate translateEditor = new Translate();
    private FitToBox fitToBoxEditor = new FitToBox();
    private InsertVertex insertVertexEditor = new InsertVertex();
    private RemoveVertex removeVertexEditor = new RemoveVertex();

    /**
     * Each branch compares op against the localized name fetched for one messageKeys index. The
     * branches are tried in a fixed order and the first match wins. If data is not the subtype
     * that editor expects, IllegalArgumentException is thrown with another messageKeys entry as
     * its message.
     */
    public void invokeOp(String op, cgShape geometry, cgGeometryEditOpData data)
    {
        if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[11])) )
        {
            if( data instanceof cgRotateEditOpData ) {
                rotateEditor.ExecuteOp(geometry, (cgRotateEditOpData) data);
                // The method returns only when singleStep is zero. Otherwise control falls through
                // to the throw below even after the edit has been applied, and every branch
                // follows this same pattern.
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[5] );
        }
        else if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[0]) ) )
        {
            if( data instanceof cgScaleEditOpData ) {
                scaleEditor.ExecuteOp(geometry, (cgScaleEditOpData) data);
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[8] );
        }
        else if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[10]) ) )
        {
            if( data instanceof cgTranslateEditOpData ) {
                translateEditor.ExecuteOp(geometry, (cgTranslateEditOpData) data);
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[1] );
        }
        else if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[7]) ) )
        {
            if( data instanceof cgFitToBoxEditOpData ) {
                fitToBoxEditor.ExecuteOp( geometry, (cgFitToBoxEditOpData) data);
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[3] );
	    }
        else if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[4]) ) )
        {
            if( data instanceof cgInsertVertexEditOpData ) {
                insertVertexEditor.ExecuteOp( geometry, (cgInsertVertexEditOpData) data);
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[6] );
	    }
        else if( op.equalsIgnoreCase( ResourceLoader.getString(messageKeys[2]) ) )
        {
            if( data instanceof cgRemoveVertexEditOpData ) {
                removeVertexEditor.ExecuteOp( geometry, (cgRemoveVertexEditOpData) data);
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            throw new java.lang.IllegalArgumentException( messageKeys[9] );
	    }
		else
		{
			 // For an unmatched op, the message is the messageKeys[12] text with the raw op string
			 // appended.
			 String msg = messageKeys[12]+ op +"";
             throw new java.lang.IllegalArgumentException( msg );
		}
    }

    // decoding of the string table
    static private String decodeChars(char[] chars)
    {
        int ckey;
        final int keyLen = 5;
        // Each char is XORed with a key picked by its position modulo keyLen, cycling through five
        // values. Because XOR undoes itself, running the same array through again restores the
        // input. The array is modified in place.
        for (int i = 0, n = chars.length; i < n; i++) {
            int cval = chars[i];
            switch ( i%keyLen )
            {
                case ( 0 ): ckey = 100; break;
                case ( 1 ): ckey = 81; break;
				case ( 2 ): ckey = 59; break;
				case ( 3 ): ckey = 104; break;
				default: ckey = 50; break;
            }
            chars[i] = (char) (cval ^ ckey);
        }
        // Interning makes equal decoded strings share a single instance.
        return( new String(chars).intern() );
    }
	/**
	 * Copies the string into a new char array. Only a one-character input gets an extra XOR of its
	 * single char; longer inputs are returned unchanged.
	 */
	static private char[] toScrambledChars(String load)
	{
		char [] bytes = load.toCharArray();
		if( bytes.length == 1 )
			bytes[0] ^= 0x32;
		return(bytes );
	}
    
	/**
	 * Built once during class initialisation by passing each literal through toScrambledChars and
	 * then decodeChars. invokeOp uses the entries both as ResourceLoader keys for op names and as
	 * exception messages, addressing them by index 0 to 12. Reordering the entries therefore
	 * changes which op maps to which editor and message.
	 */
	private static final String[] messageKeys = {
		decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
        decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
		decodeChars(toScrambledChars("")),
	};

    /**
     * Moves every vertex by the data's deltaX and deltaY. With deltaX 3 and deltaY -1, the point
     * (2,5) becomes (5,4).
     */
    protected static class Translate
    {
      protected void ExecuteOp(cgShape geo, cgTranslateEditOpData data)
      {
		int single = cgGeometryEditOpData.singleStep;
        
		cgPointSet pset = (cgPointSet) geo;

		int count = pset.getSize();
        // An empty or negative size leaves the shape untouched.
        if( count <= 0 ) return;

		for( int i = 0; i < count; i++ )
		{
			double x = pset.getXAt(i);
			double y = pset.getYAt(i);

			x += data.getDeltaX();
			y += data.getDeltaY();

			pset.setPoint( i, x, y );

			if( single != 0 )
				break;
		}
      }
    }
    /**
     * Either moves one vertex by the deltas (operate modes 1 to 3) or stretches the whole shape by
     * resizing its bounding box on one side and remapping every vertex into the new box (mode 4).
     */
    protected static class Scale
    {
		// maps each point from origBox into newBox, clamped to the box
		private void remapPoints( cgPointSet pset, cgRect newBox, cgRect origBox )
		{
            int single = cgGeometryEditOpData.singleStep;

            int count = pset.getSize();
            for( int i = 0; i < count; i++ )
            {
                double x = pset.getXAt(i);
                double y = pset.getYAt(i);

                // Takes the point's fractional position across origBox and places it at the same
                // fraction of newBox. With origBox left 0 and width 10, x = 5 gives factor 0.5;
                // with newBox x 2 and width 20, the new x is 0.5*20+2 = 12. Values outside origBox
                // are clamped to its edges.
                double factor = ((x - origBox.getLeft()) / origBox.width);
                if( factor > 1.0 ) factor = 1.0;
                if( factor < 0.0 ) factor = 0.0;
                x = (factor * newBox.width) + newBox.x;

                // The vertical fraction is measured from origBox.getBottom() but placed relative
                // to newBox.y, so both boxes must use the same vertical convention.
                factor = ((y - origBox.getBottom()) / origBox.height);
                if( factor > 1.0 ) factor = 1.0;
                if( factor < 0.0 ) factor = 0.0;
                y = (factor * newBox.height) + newBox.y;

                pset.setPoint( i, x, y );

                if( single != 0 )
                    break;
            }

		}

        protected void ExecuteOp(cgShape geo, cgScaleEditOpData data)
        {
            int single = cgGeometryEditOpData.singleStep;

            // The box comes from the shape as seen through the data's transformation. A null or
            // empty box ends the call before any vertex changes. This also keeps remapPoints from
            // dividing by a zero width or height taken from an empty box.
            cgRect geoBox = geo.getBoundingBox( data.getTransformation() );
            if( geoBox == null || geoBox.isEmpty() )
                return;
            
			// Two copies are made: remappedBox is resized below, and originalBox keeps the old
			// extent that remapPoints maps from.
			cgRect remappedBox = new cgRect( geoBox );
            cgRect originalBox = new cgRect( geoBox );

			cgPointSet pset = (cgPointSet) geo;
            double x, y;

            // modes 1-3 move a single vertex, mode 4 scales the whole shape
            switch( data.getOperateMode() )
            {
                // Mode 1 moves only the vertex at getPolyPointIndex horizontally, mode 2 only
                // vertically, and mode 3 both. With singleStep non-zero, these cases fall through
                // into one another and then into the box resize.
                case 1:
                    x = pset.getXAt( data.getPolyPointIndex() );
                    y = pset.getYAt( data.getPolyPointIndex() );
                    x = x + data.getDeltaX();
                    pset.setPoint( data.getPolyPointIndex(), x, y );
                    if( single == 0 )
                        return;

                case 2:
                    x = pset.getXAt( data.getPolyPointIndex() );
                    y = pset.getYAt( data.getPolyPointIndex() );
                    y = y + data.getDeltaY();
                    pset.setPoint( data.getPolyPointIndex(), x, y );
                    if( single == 0 )
                        return;

                case 3:
                    x = pset.getXAt( data.getPolyPointIndex() );
                    y = pset.getYAt( data.getPolyPointIndex() );
                    x = x + data.getDeltaX();
                    y = y + data.getDeltaY();
                    pset.setPoint( data.getPolyPointIndex(), x, y );
                    if( single == 0 )
                        return;
                    break;

				// Mode 4 skips the vertex edits and goes straight to the box resize. Any mode
				// outside 1 to 4 returns without change.
				case 4:
                    break;

                default:
                    return;
            }

			// resize the target box on the side given by the orientation
			switch( data.getOrientation() )
			{
				// Each orientation moves different box edges; moving the x or y origin while
				// shrinking by the same delta keeps the opposite edge fixed. For example, with
				// orientation 1, deltaX 2 and a box at x 0 of width 10, the box becomes x 2 and
				// width 8, so only the left side moves. With singleStep zero, each case applies
				// only its own edits before breaking.
				case 7:
                    remappedBox.width += data.getDeltaX();
                    if( single == 0 )
                        break;
				case 3:
                    remappedBox.width += data.getDeltaX();
                    remappedBox.height += data.getDeltaY();
                    if( single == 0 )
                        break;
                case 1:
                    remappedBox.height += data.getDeltaY();
                    remappedBox.width -= data.getDeltaX();
                    remappedBox.x += data.getDeltaX();
                    if( single == 0 )
                        break;
                case 6:
                    remappedBox.height -= data.getDeltaY();
                    remappedBox.width += data.getDeltaX();
                    remappedBox.y += data.getDeltaY();
                    if( single == 0 )
                        break;
                case 4:
                    remappedBox.height -= data.getDeltaY();
                    remappedBox.width -= data.getDeltaX();
                    remappedBox.x += data.getDeltaX();
                    remappedBox.y += data.getDeltaY();
                    if( single == 0 )
                        break;
                case 2:
                    remappedBox.height += data.getDeltaY();
                    if( single == 0 )
                        break;
                case 5:
                    remappedBox.y += data.getDeltaY();
                    remappedBox.height -= data.getDeltaY();
                    if( single == 0 )
                        break;
                case 8:
                    remappedBox.width -= data.getDeltaX();
                    remappedBox.x += data.getDeltaX();
                    break;
                default:
                    break;
			}

            // This runs for every mode that was not returned from above. In mode 3 with singleStep
            // non-zero, it remaps the already-moved vertices into the resized box.
            remapPoints( pset, remappedBox, originalBox );
        }
    }
    protected static class Rotate
    {
        /**
         * With no pivot, the whole rotation is delegated to cgPointSet.rotate with the data's
         * angle. With a pivot, a cgTransformation rotating by the angle about that point is built
         * and applied to all vertices.
         */
        protected void ExecuteOp(cgShape geo, cgRotateEditOpData data)
        {
			Point2D.Double pivot = data.getPointOfRotation();
            if( pivot == null )
            {
			    cgPointSet pset = (cgPointSet) geo;
                pset.rotate( data.getAngle() );
                if( cgGeometryEditOpData.singleStep == 0 )
                    return;
            }
            
            cgTransformation rotatation = new cgTransformation();
            rotatation.rotate( data.getAngle(), pivot.x, pivot.y );
            ((cgPointSet)geo).applyTransformation( rotatation );
        }
	}
    /**
     * Rescales the vertices so that their own extent fills the target box given in the data. The
     * first pass finds the current min and max of x and y, and the second pass maps each point
     * proportionally into the box.
     */
    protected static class FitToBox
    {
		protected void ExecuteOp(cgShape geo, cgFitToBoxEditOpData data)
		{
            int single = cgGeometryEditOpData.singleStep;

			cgPointSet pset = (cgPointSet) geo;

			int count = pset.getSize();
			// Both an empty point set and a missing target box return before any vertex changes.
			// The first vertex seeds the extremes, so the size check must come before those reads.
			if( count <= 0 ) return;

										   
			double high = pset.getYAt(0);
			double low = pset.getYAt(0);
			double left = pset.getXAt(0);
			double right = pset.getXAt(0);

			cgRect box = data.getBoundingBox();
			if( box == null ) return;

			//first calc size
			for( int i = 0; i < count; i++ )
			{
				double x = pset.getXAt(i);
				double y = pset.getYAt(i);

				if( y > high ) high = y;
				if( y < low ) low = y;
				if( x > right ) right = x;
				if( x < left ) left = x;

                if( single != 0 )
                    break;
			}

			//remap now
			double marginalWidth = right - left;
			double marginalHeight = high - low;
			for( int i = 0; i < count; i++ )
			{
				double x = pset.getXAt(i);
				double y = pset.getYAt(i);

				// A zero extent in either axis sends every vertex to that axis's box origin
				// instead of dividing by zero. Example: with x values from 2 to 6 and a box at x
				// 10 of width 8, x = 4 gives factor 0.5 and maps to 14.
				double factor = ( marginalWidth == 0.0 ) ? 0.0 : ((x - left) / marginalWidth);
				if( factor > 1.0 ) factor = 1.0;
				if( factor < 0.0 ) factor = 0.0;
				x = (factor * box.width) + box.x;

				factor = ( marginalHeight == 0.0 ) ? 0.0 : ((y - low) / marginalHeight);
				if( factor > 1.0 ) factor = 1.0;
				if( factor < 0.0 ) factor = 0.0;
				y = (factor * box.height) + box.y;

				pset.setPoint( i, x, y );

                if( single != 0 )
                    break;
			}
		}
    }
    /**
     * Inserts a vertex at the data's point in the position that best fits the existing outline.
     * The choice is made by nearest edge and by whether the point projects onto that edge.
     */
    protected static class InsertVertex
    {
        protected void ExecuteOp(cgShape geo, cgInsertVertexEditOpData data)
        {
            int single = cgGeometryEditOpData.singleStep;

            cgPointSet pset = (cgPointSet) geo;

            double minDist = Double.POSITIVE_INFINITY;
            int insertPoint = 0;
            // count is the number of edges: a closed shape has an extra edge from the last vertex
            // back to the first, which the modulo indexing below wraps around to.
            int count = pset.isClosed() ? pset.getSize() : pset.getSize()-1;

            if( pset.getSize() == 0 )
                return;

            else if( pset.getSize() == 1 )
            {
                // With one vertex there is no edge to compare, so the new point is always appended
                // after it.
                pset.insert( 1, data.getX(), data.getY() );
                return;
            }

            else if( pset.getSize() == 2 )
            {
                // With two vertices, a point whose projection falls between them goes in the
                // middle. Otherwise it is added before or after the set, next to the nearer end
                // vertex; a tie favors the front.
                if( isProjectedOntoSegment( data.getX(), data.getY(), pset.getXAt(0), pset.getYAt(0), pset.getXAt(1), pset.getYAt(1) ) )
                {
                    pset.insert( 1, data.getX(), data.getY() );
                    if( single == 0 )
                        return;
                }

                double d1 = ( (data.getX() - pset.getXAt(0)) * (data.getX() - pset.getXAt(0)) ) + ( (data.getY() - pset.getYAt(0)) * (data.getY() - pset.getYAt(0)) );
                d1 = Math.sqrt( d1 );

                double d2 = ( (data.getX() - pset.getXAt(1)) * (data.getX() - pset.getXAt(1)) ) + ( (data.getY() - pset.getYAt(1)) * (data.getY() - pset.getYAt(1)) );
                d2 = Math.sqrt( d2 );

                if( d1 <= d2 )
                {
                    pset.insert( 0, data.getX(), data.getY() );
                    if( single == 0 )
                        return;
                }
                
                pset.insert( 2, data.getX(), data.getY() );
                return;
            }

            for (int i = 0; i < count; i++)
            {
                double dist = Line2D.ptSegDist( pset.getXAt(i),
                                                pset.getYAt(i),
                                                pset.getXAt((i+1)%pset.getSize()),
                                                pset.getYAt((i+1)%pset.getSize()),
                                                data.getX(),
                                                data.getY() );

                // The comparison uses <=, so among equally near edges the last one examined wins.
                if( dist <= minDist )
                {
                    minDist = dist;
                    insertPoint = i;
                }
                if( single != 0 )
                    break;
            }

            // On the first edge, a point beyond its start is prepended as a new first vertex
            // rather than being placed inside the edge.
            if( insertPoint == 0 )
            {
                 if( isProjectedOntoSegment( data.getX(), data.getY(), pset.getXAt(insertPoint), pset.getYAt(insertPoint), pset.getXAt((insertPoint+1)%pset.getSize()), pset.getYAt((insertPoint+1)%pset.getSize()) ) )
                {
                    pset.insert( insertPoint+1, data.getX(), data.getY() );
                    if( single == 0 )
                        return;
                }
                pset.insert( 0, data.getX(), data.getY() );
                if( single == 0 )
                    return;
            }

            // On the last edge, a point beyond its end is appended as a new last vertex. For a
            // closed shape, the projected case inserts at index count, which is the end of the
            // list.
            if( insertPoint == count-1 )
            {
                if( isProjectedOntoSegment( data.getX(), data.getY(), pset.getXAt(insertPoint), pset.getYAt(insertPoint), pset.getXAt((insertPoint+1)%pset.getSize()), pset.getYAt((insertPoint+1)%pset.getSize()) ) )
                {
                    pset.insert( insertPoint+1, data.getX(), data.getY() );
                    if( single == 0 )
                        return;
                }
                pset.insert( pset.getSize(), data.getX(), data.getY() );
                if( single == 0 )
                    return;
            }


            pset.insert( insertPoint+1, data.getX(), data.getY() );
        }

        /**
         * Returns true when the perpendicular foot of the point lies on the segment, meaning both
         * end angles are at most 90 degrees. Segment (0,0)-(10,0) with point (5,3) gives about
         * 0.54 rad at each end, so it returns true. Point (12,0) gives pi at (10,0), so it returns
         * false.
         */
        private boolean isProjectedOntoSegment( double projX, double projY,
                                                double v0X, double v0Y,
                                                double v1X, double v1Y )
        {
            return angleAt( projX, projY, v0X, v0Y, v1X, v1Y ) <= Math.PI*0.5 &&
                   angleAt( projX, projY, v1X, v1Y, v0X, v0Y ) <= Math.PI*0.5;
        }

        double angleAt(double projX, double projY,
                       double v0X, double v0Y,
                       double v1X, double v1Y)
        {
            // dot and det are the dot product and the 2D cross product of the vectors v0→proj and
            // v0→v1. atan2 of them gives the signed angle between the two vectors, and its
            // absolute value ranges from 0 to pi. A point lying on v0 makes both zero, and that
            // case counts as angle 0.
            double dot = ((projX - v0X) * (v1X - v0X)) + ((projY - v0Y) * (v1Y - v0Y));
            double det = ((projX - v0X) * (v1Y - v0Y)) - ((projY - v0Y) * (v1X - v0X));

            if( dot == 0 && det == 0 )
                return 0;

            double angle = Math.atan2(det,dot);
            return Math.abs( angle );
        }
	}
    /**
     * Deletes the single vertex nearest to the data's point. Sets with one or no vertices are left
     * unchanged, so a shape never loses its last vertex this way.
     */
    protected static class RemoveVertex
    {
        protected void ExecuteOp(cgShape geo, cgRemoveVertexEditOpData data)
        {
            int single = cgGeometryEditOpData.singleStep;

            cgPointSet pset = (cgPointSet) geo;

            if( pset.getSize() <= 1 )
                return;

            double minDist = Double.POSITIVE_INFINITY;
            int removePoint = 0;
            for( int i = 0; i < pset.getSize(); i++ )
            {
                double dist = ( (data.getX() - pset.getXAt(i)) * (data.getX() - pset.getXAt(i)) ) + ( (data.getY() - pset.getYAt(i)) * (data.getY() - pset.getYAt(i)) );
                dist = Math.sqrt( dist );
                // The strict < keeps the earliest vertex when distances tie. Comparing squared
                // distances would pick the same vertex, since sqrt keeps the order.
                if( dist < minDist )
                {    
                    minDist = dist;
                    removePoint = i;
                }
                if( single != 0 )
                    break;
            }

            pset.remove( removePoint, 1 );
        }
    }

}
