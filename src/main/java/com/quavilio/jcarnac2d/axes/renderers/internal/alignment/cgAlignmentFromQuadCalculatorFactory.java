package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

/**
 * Retrieves an instance of cgAlignmentFromQuadCalculator depending on the
 * side of the axis, the position of the tick on the ordered axis and the
 * quadrant the label falls in.
 * 
 */
public class cgAlignmentFromQuadCalculatorFactory
{
  /**
   * The north axis, first tick position, quadrant 1 alignment.
   */
  private static cgNorthTickFirstQuad1Calculator northFirstQuad1 = null;
  
  /**
   * The north axis, first tick position, quadrant 2 alignment.
   */
  private static cgNorthTickFirstQuad2Calculator northFirstQuad2 = null;
  
  /**
   * The north axis, first tick position, quadrant 3 alignment.
   */
  private static cgNorthTickFirstQuad3Calculator northFirstQuad3 = null;
  
  /**
   * The north axis, first tick position, quadrant 4 alignment.
   */
  private static cgNorthTickFirstQuad4Calculator northFirstQuad4 = null;
  
  /**
   * The north axis, middle tick position, quadrant 1 alignment.
   */
  private static cgNorthTickMiddleQuad1Calculator northMiddleQuad1 = null;
  
  /**
   * The north axis, middle tick position, quadrant 2 alignment.
   */
  private static cgNorthTickMiddleQuad2Calculator northMiddleQuad2 = null;
  
  /**
   * The north axis, middle tick position, quadrant 3 alignment.
   */
  private static cgNorthTickMiddleQuad3Calculator northMiddleQuad3 = null;
  
  /**
   * The north axis, middle tick position, quadrant 4 alignment.
   */
  private static cgNorthTickMiddleQuad4Calculator northMiddleQuad4 = null;
  
  /**
   * The north axis, last tick position, quadrant 1 alignment.
   */
  private static cgNorthTickLastQuad1Calculator northLastQuad1 = null;
  
  /**
   * The north axis, last tick position, quadrant 2 alignment.
   */
  private static cgNorthTickLastQuad2Calculator northLastQuad2 = null;
  
  /**
   * The north axis, last tick position, quadrant 3 alignment.
   */
  private static cgNorthTickLastQuad3Calculator northLastQuad3 = null;
  
  /**
   * The north axis, last tick position, quadrant 4 alignment.
   */
  private static cgNorthTickLastQuad4Calculator northLastQuad4 = null;
  
  
  
  /**
   * The south axis, first tick position, quadrant 1 alignment.
   */
  private static cgSouthTickFirstQuad1Calculator southFirstQuad1 = null;
  
  /**
   * The south axis, first tick position, quadrant 2 alignment.
   */
  private static cgSouthTickFirstQuad2Calculator southFirstQuad2 = null;
  
  /**
   * The south axis, first tick position, quadrant 3 alignment.
   */
  private static cgSouthTickFirstQuad3Calculator southFirstQuad3 = null;
  
  /**
   * The south axis, first tick position, quadrant 4 alignment.
   */
  private static cgSouthTickFirstQuad4Calculator southFirstQuad4 = null;
  
  /**
   * The south axis, middle tick position, quadrant 1 alignment.
   */
  private static cgSouthTickMiddleQuad1Calculator southMiddleQuad1 = null;
  
  /**
   * The south axis, middle tick position, quadrant 2 alignment.
   */
  private static cgSouthTickMiddleQuad2Calculator southMiddleQuad2 = null;
  
  /**
   * The south axis, middle tick position, quadrant 3 alignment.
   */
  private static cgSouthTickMiddleQuad3Calculator southMiddleQuad3 = null;
  
  /**
   * The south axis, middle tick position, quadrant 4 alignment.
   */
  private static cgSouthTickMiddleQuad4Calculator southMiddleQuad4 = null;
  
  /**
   * The south axis, last tick position, quadrant 1 alignment.
   */
  private static cgSouthTickLastQuad1Calculator southLastQuad1 = null;
  
  /**
   * The south axis, last tick position, quadrant 2 alignment.
   */
  private static cgSouthTickLastQuad2Calculator southLastQuad2 = null;
  
  /**
   * The south axis, last tick position, quadrant 3 alignment.
   */
  private static cgSouthTickLastQuad3Calculator southLastQuad3 = null;
  
  /**
   * The south axis, last tick position, quadrant 4 alignment.
   */
  private static cgSouthTickLastQuad4Calculator southLastQuad4 = null;
  
  
  /**
   * The east axis, first tick position, quadrant 1 alignment.
   */
  private static cgEastTickFirstQuad1Calculator eastFirstQuad1 = null;
  
  /**
   * The east axis, first tick position, quadrant 2 alignment.
   */
  private static cgEastTickFirstQuad2Calculator eastFirstQuad2 = null;
  
  /**
   * The east axis, first tick position, quadrant 3 alignment.
   */
  private static cgEastTickFirstQuad3Calculator eastFirstQuad3 = null;
  
  /**
   * The east axis, first tick position, quadrant 4 alignment.
   */
  private static cgEastTickFirstQuad4Calculator eastFirstQuad4 = null;
  
  /**
   * The east axis, middle tick position, quadrant 1 alignment.
   */
  private static cgEastTickMiddleQuad1Calculator eastMiddleQuad1 = null;
  
  /**
   * The east axis, middle tick position, quadrant 2 alignment.
   */
  private static cgEastTickMiddleQuad2Calculator eastMiddleQuad2 = null;
  
  /**
   * The east axis, middle tick position, quadrant 3 alignment.
   */
  private static cgEastTickMiddleQuad3Calculator eastMiddleQuad3 = null;
  
  /**
   * The east axis, middle tick position, quadrant 4 alignment.
   */
  private static cgEastTickMiddleQuad4Calculator eastMiddleQuad4 = null;
  
  /**
   * The east axis, last tick position, quadrant 1 alignment.
   */
  private static cgEastTickLastQuad1Calculator eastLastQuad1 = null;
  
  /**
   * The east axis, last tick position, quadrant 2 alignment.
   */
  private static cgEastTickLastQuad2Calculator eastLastQuad2 = null;
  
  /**
   * The east axis, last tick position, quadrant 3 alignment.
   */
  private static cgEastTickLastQuad3Calculator eastLastQuad3 = null;
  
  /**
   * The east axis, last tick position, quadrant 4 alignment.
   */
  private static cgEastTickLastQuad4Calculator eastLastQuad4 = null;
  
  
  /**
   * The west axis, first tick position, quadrant 1 alignment.
   */
  private static cgWestTickFirstQuad1Calculator westFirstQuad1 = null;
  
  /**
   * The west axis, first tick position, quadrant 2 alignment.
   */
  private static cgWestTickFirstQuad2Calculator westFirstQuad2 = null;
  
  /**
   * The west axis, first tick position, quadrant 3 alignment.
   */
  private static cgWestTickFirstQuad3Calculator westFirstQuad3 = null;
  
  /**
   * The west axis, first tick position, quadrant 4 alignment.
   */
  private static cgWestTickFirstQuad4Calculator westFirstQuad4 = null;
  
  /**
   * The west axis, middle tick position, quadrant 1 alignment.
   */
  private static cgWestTickMiddleQuad1Calculator westMiddleQuad1 = null;
  
  /**
   * The west axis, middle tick position, quadrant 2 alignment.
   */
  private static cgWestTickMiddleQuad2Calculator westMiddleQuad2 = null;
  
  /**
   * The west axis, middle tick position, quadrant 3 alignment.
   */
  private static cgWestTickMiddleQuad3Calculator westMiddleQuad3 = null;
  
  /**
   * The west axis, middle tick position, quadrant 4 alignment.
   */
  private static cgWestTickMiddleQuad4Calculator westMiddleQuad4 = null;
  
  /**
   * The west axis, last tick position, quadrant 1 alignment.
   */
  private static cgWestTickLastQuad1Calculator westLastQuad1 = null;
  
  /**
   * The west axis, last tick position, quadrant 2 alignment.
   */
  private static cgWestTickLastQuad2Calculator westLastQuad2 = null;
  
  /**
   * The west axis, last tick position, quadrant 3 alignment.
   */
  private static cgWestTickLastQuad3Calculator westLastQuad3 = null;
  
  /**
   * The west axis, last tick position, quadrant 4 alignment.
   */
  private static cgWestTickLastQuad4Calculator westLastQuad4 = null;
  
  
  
  /**
   * Gets the instance of the cgAlignmentFromQuadCalculator of the specified
   * side, specified tick position, and specified quadrant tick line position.
   * 
   * @param Side              The side of the axis (e.g. north). 
   * @param TickPosition      The position of the tick on the axis
   * @param QuadAlignment     The quadrant that line that the tick will be
   *                          aligned to will be located.
   * @return The instance of the cgAlignmentFromQuadCalculator, or null.
   */
  public static cgAlignmentFromQuadCalculator 
                      getInstanceOfAlignmentFromQuadCalculator( 
                        int Side, int TickPosition, int QuadAlignment )
  {
    // an unmatched tick position or quadrant falls through to the
    // following cases
    switch( Side )
    {
      // Side picks the axis by its case labels: 1 or 5 north, 2 or 6 south, 4 or 8 east, 3 or 7
      // west. Any other value matches nothing, so the method returns null, and callers must check
      // for it.
      case 1: // north
      // Side 5 reaches exactly the same north calculators as side 1, so both values share one set
      // of cached instances.
      case 5:
        
        // TickPosition 1, 2 and 3 select the first, middle and last tick. Any other value matches
        // nothing here and drops into the south cases with the same value, which still matches
        // nothing.
        switch( TickPosition )
        {
          case 1: // first tick
            // QuadAlignment must be 1 to 4. An unmatched quadrant runs on into the middle and last
            // tick cases, which fail on the same value, so the overall result is null.
            switch( QuadAlignment )
            {
              case 1:
                // Each calculator is created on its first request and cached in its static field.
                // Four sides by three tick positions by four quadrants gives the 48 fields above.
                if (northFirstQuad1 == null)
                {
                  northFirstQuad1 = new cgNorthTickFirstQuad1Calculator();
                }
                // Later requests return this same instance, so every caller shares it. The
                // calculators shown hold no instance fields and read everything from the label
                // parameters.
                return northFirstQuad1;
              case 2:
                if (northFirstQuad2 == null)
                {
                  northFirstQuad2 = new cgNorthTickFirstQuad2Calculator();
                }
                return northFirstQuad2;
              case 3:
                if (northFirstQuad3 == null)
                {
                  northFirstQuad3 = new cgNorthTickFirstQuad3Calculator();
                }
                return northFirstQuad3;
              case 4:
                if (northFirstQuad4 == null)
                {
                  northFirstQuad4 = new cgNorthTickFirstQuad4Calculator();
                }
                return northFirstQuad4;           
            }
            
          // Reached directly for the middle tick, or by falling out of the first-tick cases when
          // the quadrant was not 1 to 4. In the second case the same quadrant fails here as well.
          case 2: // middle tick
            switch( QuadAlignment )
            {
              case 1:
                if (northMiddleQuad1 == null)
                {
                  northMiddleQuad1 = new cgNorthTickMiddleQuad1Calculator();
                }
                return northMiddleQuad1;
              case 2:
                if (northMiddleQuad2 == null)
                {
                  northMiddleQuad2 = new cgNorthTickMiddleQuad2Calculator();
                }
                return northMiddleQuad2;
              case 3:
                if (northMiddleQuad3 == null)
                {
                  northMiddleQuad3 = new cgNorthTickMiddleQuad3Calculator();
                }
                return northMiddleQuad3;
              case 4:
                if (northMiddleQuad4 == null)
                {
                  northMiddleQuad4 = new cgNorthTickMiddleQuad4Calculator();
                }
                return northMiddleQuad4;           
            }
          // This is the last stop for an unmatched north quadrant. From here control leaves the
          // tick switch and continues into the south cases.
          case 3: // last tick
            switch( QuadAlignment )
            {
              case 1:
                if (northLastQuad1 == null)
                {
                  northLastQuad1 = new cgNorthTickLastQuad1Calculator();
                }
                return northLastQuad1;
              case 2:
                if (northLastQuad2 == null)
                {
                  northLastQuad2 = new cgNorthTickLastQuad2Calculator();
                }
                return northLastQuad2;
              case 3:
                if (northLastQuad3 == null)
                {
                  northLastQuad3 = new cgNorthTickLastQuad3Calculator();
                }
                return northLastQuad3;
              case 4:
                if (northLastQuad4 == null)
                {
                  northLastQuad4 = new cgNorthTickLastQuad4Calculator();
                }
                return northLastQuad4;           
            }
          
        }
      
      // Besides side 2 or 6, control arrives here from any north request whose tick position or
      // quadrant matched nothing. Those values fail the same way below, so no south calculator is
      // returned for them.
      case 2: // south
      // As with north, side 6 shares the cached calculators of side 2.
      case 6:
        switch( TickPosition )
        {
          case 1: // first tick
            // These quadrant switches mirror the north ones: quadrants 1 to 4 return the matching
            // south calculator, and anything else runs on.
            switch( QuadAlignment )
            {
              case 1:
                if (southFirstQuad1 == null)
                {
                  southFirstQuad1 = new cgSouthTickFirstQuad1Calculator();
                }
                return southFirstQuad1;
              case 2:
                if (southFirstQuad2 == null)
                {
                  southFirstQuad2 = new cgSouthTickFirstQuad2Calculator();
                }
                return southFirstQuad2;
              case 3:
                if (southFirstQuad3 == null)
                {
                  southFirstQuad3 = new cgSouthTickFirstQuad3Calculator();
                }
                return southFirstQuad3;
              case 4:
                if (southFirstQuad4 == null)
                {
                  southFirstQuad4 = new cgSouthTickFirstQuad4Calculator();
                }
                return southFirstQuad4;           
            }
            
          case 2: // middle tick
            switch( QuadAlignment )
            {
              case 1:
                if (southMiddleQuad1 == null)
                {
                  southMiddleQuad1 = new cgSouthTickMiddleQuad1Calculator();
                }
                return southMiddleQuad1;
              case 2:
                if (southMiddleQuad2 == null)
                {
                  southMiddleQuad2 = new cgSouthTickMiddleQuad2Calculator();
                }
                return southMiddleQuad2;
              case 3:
                if (southMiddleQuad3 == null)
                {
                  southMiddleQuad3 = new cgSouthTickMiddleQuad3Calculator();
                }
                return southMiddleQuad3;
              case 4:
                if (southMiddleQuad4 == null)
                {
                  southMiddleQuad4 = new cgSouthTickMiddleQuad4Calculator();
                }
                return southMiddleQuad4;           
            }
          // An unmatched south quadrant reaches this point last, before control passes into the
          // east cases.
          case 3: // last tick
            switch( QuadAlignment )
            {
              case 1:
                if (southLastQuad1 == null)
                {
                  southLastQuad1 = new cgSouthTickLastQuad1Calculator();
                }
                return southLastQuad1;
              case 2:
                if (southLastQuad2 == null)
                {
                  southLastQuad2 = new cgSouthTickLastQuad2Calculator();
                }
                return southLastQuad2;
              case 3:
                if (southLastQuad3 == null)
                {
                  southLastQuad3 = new cgSouthTickLastQuad3Calculator();
                }
                return southLastQuad3;
              case 4:
                if (southLastQuad4 == null)
                {
                  southLastQuad4 = new cgSouthTickLastQuad4Calculator();
                }
                return southLastQuad4;           
            }
          
        }        
        
      // East is also reached by falling out of north or south with an out-of-range tick position
      // or quadrant. The result stays null, because the same values match nothing here either.
      case 4: // east
      // Side 8 shares the east calculators of side 4.
      case 8:
        switch( TickPosition )
        {
          case 1: // first tick
            switch( QuadAlignment )
            {
              case 1:
                if (eastFirstQuad1 == null)
                {
                  eastFirstQuad1 = new cgEastTickFirstQuad1Calculator();
                }
                return eastFirstQuad1;
              case 2:
                if (eastFirstQuad2 == null)
                {
                  eastFirstQuad2 = new cgEastTickFirstQuad2Calculator();
                }
                return eastFirstQuad2;
              case 3:
                if (eastFirstQuad3 == null)
                {
                  eastFirstQuad3 = new cgEastTickFirstQuad3Calculator();
                }
                return eastFirstQuad3;
              case 4:
                if (eastFirstQuad4 == null)
                {
                  eastFirstQuad4 = new cgEastTickFirstQuad4Calculator();
                }
                return eastFirstQuad4;           
            }
            
          case 2: // middle tick
            switch( QuadAlignment )
            {
              case 1:
                if (eastMiddleQuad1 == null)
                {
                  eastMiddleQuad1 = new cgEastTickMiddleQuad1Calculator();
                }
                return eastMiddleQuad1;
              case 2:
                if (eastMiddleQuad2 == null)
                {
                  eastMiddleQuad2 = new cgEastTickMiddleQuad2Calculator();
                }
                return eastMiddleQuad2;
              case 3:
                if (eastMiddleQuad3 == null)
                {
                  eastMiddleQuad3 = new cgEastTickMiddleQuad3Calculator();
                }
                return eastMiddleQuad3;
              case 4:
                if (eastMiddleQuad4 == null)
                {
                  eastMiddleQuad4 = new cgEastTickMiddleQuad4Calculator();
                }
                return eastMiddleQuad4;           
            }
          case 3: // last tick
            switch( QuadAlignment )
            {
              case 1:
                if (eastLastQuad1 == null)
                {
                  eastLastQuad1 = new cgEastTickLastQuad1Calculator();
                }
                return eastLastQuad1;
              case 2:
                if (eastLastQuad2 == null)
                {
                  eastLastQuad2 = new cgEastTickLastQuad2Calculator();
                }
                return eastLastQuad2;
              case 3:
                if (eastLastQuad3 == null)
                {
                  eastLastQuad3 = new cgEastTickLastQuad3Calculator();
                }
                return eastLastQuad3;
              case 4:
                if (eastLastQuad4 == null)
                {
                  eastLastQuad4 = new cgEastTickLastQuad4Calculator();
                }
                return eastLastQuad4;           
            }
          
        }
      
      // West is the last case, so anything that falls out of its tick switch leaves the outer
      // switch and reaches the final null return.
      case 3: // west
      // Side 7 shares the west calculators of side 3.
      case 7:
        
        // A TickPosition outside 1 to 3 matches nothing here and ends at the null return.
        switch( TickPosition )
        {
          case 1: // first tick
            switch( QuadAlignment )
            {
              case 1:
                if (westFirstQuad1 == null)
                {
                  westFirstQuad1 = new cgWestTickFirstQuad1Calculator();
                }
                return westFirstQuad1;
              case 2:
                if (westFirstQuad2 == null)
                {
                  westFirstQuad2 = new cgWestTickFirstQuad2Calculator();
                }
                return westFirstQuad2;
              case 3:
                if (westFirstQuad3 == null)
                {
                  westFirstQuad3 = new cgWestTickFirstQuad3Calculator();
                }
                return westFirstQuad3;
              case 4:
                if (westFirstQuad4 == null)
                {
                  westFirstQuad4 = new cgWestTickFirstQuad4Calculator();
                }
                return westFirstQuad4;           
            }
            
          case 2: // middle tick
            switch( QuadAlignment )
            {
              case 1:
                if (westMiddleQuad1 == null)
                {
                  westMiddleQuad1 = new cgWestTickMiddleQuad1Calculator();
                }
                return westMiddleQuad1;
              case 2:
                if (westMiddleQuad2 == null)
                {
                  westMiddleQuad2 = new cgWestTickMiddleQuad2Calculator();
                }
                return westMiddleQuad2;
              case 3:
                if (westMiddleQuad3 == null)
                {
                  westMiddleQuad3 = new cgWestTickMiddleQuad3Calculator();
                }
                return westMiddleQuad3;
              case 4:
                if (westMiddleQuad4 == null)
                {
                  westMiddleQuad4 = new cgWestTickMiddleQuad4Calculator();
                }
                return westMiddleQuad4;           
            }
          // A quadrant outside 1 to 4 for a west first or middle tick arrives here too; matching
          // nothing, it ends at the null return.
          case 3: // last tick
            switch( QuadAlignment )
            {
              case 1:
                if (westLastQuad1 == null)
                {
                  westLastQuad1 = new cgWestTickLastQuad1Calculator();
                }
                return westLastQuad1;
              case 2:
                if (westLastQuad2 == null)
                {
                  westLastQuad2 = new cgWestTickLastQuad2Calculator();
                }
                return westLastQuad2;
              case 3:
                if (westLastQuad3 == null)
                {
                  westLastQuad3 = new cgWestTickLastQuad3Calculator();
                }
                return westLastQuad3;
              case 4:
                if (westLastQuad4 == null)
                {
                  westLastQuad4 = new cgWestTickLastQuad4Calculator();
                }
                return westLastQuad4;           
            }
          
        }
      
    }
    
    // return the null alignment
    return null;

  }

}
