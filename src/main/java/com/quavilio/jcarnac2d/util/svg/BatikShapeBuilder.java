/*
 * Converts an SVG document, loaded with Batik from a URL or a stream, into cg shapes that are
 * added to a caller's cgShapeCollection, and returns the bounding rectangle of that collection.
 * The build methods parse the document through one static document factory. buildShapes then makes
 * a static bridge context and a GVT tree, and collectShapes walks that tree depth-first, carrying
 * an accumulated cgTransformation and an opacity factor down to each leaf. The painters of each
 * shape node split it into fill and stroke entries, Batik paints become cg fill colors or gradient
 * and pattern paints, and each Java2D shape becomes a Rect, Ellipse, polyline or Path. The scene
 * graph and the resulting shapes are formatted and logged only when the logger is at CONFIG level.
 */
package com.quavilio.jcarnac2d.util.svg;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.model.shapes.image.cgRectangularImage;
import com.quavilio.jcarnac2d.model.shapes.image.cgSubImageRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.svg.shapes.CarnacLinearGradientPaint;
import com.quavilio.jcarnac2d.util.svg.shapes.CarnacPatternPaint;
import com.quavilio.jcarnac2d.util.svg.shapes.CarnacRadialGradientPaint;
import com.quavilio.jcarnac2d.util.svg.shapes.Ellipse;
import com.quavilio.jcarnac2d.util.svg.shapes.Path;
import com.quavilio.jcarnac2d.util.svg.shapes.Rect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.svg12.SVG12BridgeContext;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.apache.batik.ext.awt.geom.ExtendedGeneralPath;
import org.apache.batik.ext.awt.geom.ShapeExtender;
import org.apache.batik.ext.awt.image.renderable.ClipRable;
import org.apache.batik.ext.awt.image.renderable.Filter;
import org.apache.batik.gvt.CanvasGraphicsNode;
import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GVTTreeWalker;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.PatternPaint;
import org.apache.batik.gvt.ProxyGraphicsNode;
import org.apache.batik.gvt.RasterImageNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.ShapePainter;
import org.apache.batik.gvt.StrokeShapePainter;
import org.apache.batik.gvt.TextNode;
import org.apache.batik.gvt.TextPainter;
import org.apache.batik.gvt.filter.Mask;
import org.apache.batik.gvt.renderer.StrokingTextPainter;
import org.apache.batik.gvt.text.TextPaintInfo;
import org.apache.batik.util.XMLResourceDescriptor;

/**
 * Package-private and built from an options map. The two option flags are fixed at construction.
 * The DocumentLoader is created on first use and then reused for every later build by the same
 * instance.
 */
class BatikShapeBuilder implements SVGShapeBuilder

{

    /**
     * Shared by all instances and handed to the document factory in the static block, so parser
     * messages and conversion messages go to one logger. It is named after the SVGShapeBuilder
     * interface rather than this class.
     */
    private static Logger logger = Logger.getLogger(SVGShapeBuilder.class.getName());

    /**
     * Created once when the class loads. Both load methods throw IllegalStateException if it is
     * null.
     */
    private static final BatikLocalDTDDocumentFactory documentFactory;

    /**
     * Null until createBridgeContext first runs; after that, every bridge context this instance
     * makes shares it.
     */
    private DocumentLoader documentLoader;

    /**
     * When true, a stroke outline is combined with the fill entry of the same shape. The two are
     * unioned when their paints are equal; otherwise the fill is cut back by the stroke area. Read
     * from the options at construction and true by default.
     */
    private final boolean mergeStrokeArea;

    /**
     * When false, PatternPaint fills skip conversion and reach applyPaint's generic branch, which
     * stores the Batik paint unchanged.
     */
    private final boolean patternsEnabled;



    static

    {

        // The logger is set on the factory class before the factory instance is constructed, so
        // the constructor can already use it.
        BatikLocalDTDDocumentFactory.setLogger(logger);

        // Uses the XML parser class named by Batik's resource descriptor instead of naming a
        // parser class here.
        documentFactory = new BatikLocalDTDDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());

    }



/**
 * Both options are looked up by key in the given map. The map must not be null, because
 * readBooleanOption calls containsKey on it. A missing key yields true, and each resulting value
 * is logged at CONFIG.
 */
BatikShapeBuilder(Map<String,Object> options)

    {

        final int e = SVGShapeBuilderException.errorCount;



        mergeStrokeArea = readBooleanOption( STRINGS[41], options, true );

        logger.log( Level.CONFIG, STRINGS[42] + mergeStrokeArea );

        patternsEnabled = readBooleanOption( STRINGS[43], options, true );

        logger.log( Level.CONFIG, STRINGS[44] + patternsEnabled );

if( e!=0 ) cgAbstractShape.instanceCounter++;

    }





    /**
     * Returns defaultValue when the key is absent. A Boolean value is returned as it is. Any other
     * value type is reported on standard error with the property name and the value's simple class
     * name, and the default is returned instead. So a String "false" leaves the option at true.
     */
    private boolean readBooleanOption(String propName, Map<String,Object> prop, boolean defaultValue)

    {

        if( !prop.containsKey(propName) ) return defaultValue;



        boolean result = defaultValue;



        Object o = prop.get(propName);

        if( o instanceof Boolean )

        {

            result = (Boolean)o;

            if( SVGShapeBuilderException.errorCount==0 ) return result;

        }



        System.err.println(STRINGS[34] + propName + STRINGS[36]);

        System.err.println(STRINGS[33] + o.getClass().getSimpleName());

        System.err.println(STRINGS[35]);



        return result;

    }





    /**
     * Returns the static logger that every instance shares.
     */
    public @Override Logger getLogger()

    {

        return logger;

    }





    /**
     * Loading happens before conversion, so a URL that cannot be read raises
     * SVGShapeBuilderException before any shape is added to the collection.
     */
    public @Override cgRect build(URL path, cgShapeCollection collection)

    throws SVGShapeBuilderException

    {

        return buildShapes( loadDocumentFromUrl(path), collection );

    }





    /**
     * Same flow as the URL variant, but the document is created with a null URI.
     */
    public @Override cgRect build(InputStream stream, cgShapeCollection collection)

    throws SVGShapeBuilderException

    {

        return buildShapes( loadDocumentFromStream(stream), collection );

    }





    /**
     * The URL is passed to the factory in its string form. A null URL throws
     * IllegalArgumentException. An IOException is logged at SEVERE and rethrown inside
     * SVGShapeBuilderException, keeping its message and cause.
     */
    private SVGOMDocument loadDocumentFromUrl(URL path)

    throws SVGShapeBuilderException

    {

        SVGOMDocument doc = null;



        if( path==null )  throw new IllegalArgumentException( STRINGS[31] );

        if( documentFactory==null )  throw new IllegalStateException( STRINGS[22] );



        try

        {

            doc = (SVGOMDocument)documentFactory.createSVGDocument( path.toString() );

        }

        catch( IOException e )

        {

            logger.log( Level.SEVERE, STRINGS[20], e );

            throw new SVGShapeBuilderException( e.getMessage(), e );

        }



        return doc;

    }





    /**
     * A null stream throws IllegalArgumentException. The factory receives a null URI together with
     * the stream, and an IOException is logged and wrapped just as for URLs.
     */
    private SVGOMDocument loadDocumentFromStream(InputStream stream)

    throws SVGShapeBuilderException

    {

        SVGOMDocument doc = null;



        if( stream==null )  throw new IllegalArgumentException( STRINGS[21] );

        if( documentFactory==null )  throw new IllegalStateException( STRINGS[22] );



        try

        {

            doc = (SVGOMDocument)documentFactory.createSVGDocument( null, stream );

        }

        catch( IOException e )

        {

            logger.log( Level.SEVERE, STRINGS[20], e );

            throw new SVGShapeBuilderException( e.getMessage(), e );

        }



        return doc;

    }





    /**
     * Shapes are appended to whatever the collection already holds, and the returned box is
     * computed over the whole collection, so earlier contents widen it. The root call passes an
     * identity cgTransformation and alpha 1, so opacities multiply down from full.
     */
    private cgRect buildShapes(SVGOMDocument doc, cgShapeCollection collection)

    throws SVGShapeBuilderException

    {

        cgRect bbox;

        GraphicsNode gvt;



        logger.log( Level.CONFIG, STRINGS[4], doc.getDocumentURI() );



        BridgeContext bridge = createBridgeContext(doc);

        // A dynamic document is only reported, not refused.
        if( bridge.isDynamicDocument(doc) )

        {

          logger.log( Level.SEVERE, STRINGS[3] );

        }

        // Set before GVTBuilder.build runs, so the tree is built as a static snapshot of the
        // document.
        bridge.setDynamic( false );



        gvt = (new GVTBuilder()).build(bridge,doc);



        logSceneGraph(gvt);



        collectShapes( gvt, collection, new cgTransformation(), 1f );



        logShapes(collection);



        bbox = computeBounds(collection);

        logger.log( Level.CONFIG, STRINGS[2], bbox );



        return bbox;

    }





    /**
     * Does nothing unless CONFIG is enabled. Each shape is logged first. A cgGeneralPath also gets
     * its path bounds, and a cgCommonShape gets its fill and line style and color. Both checks are
     * separate, so one shape can match both.
     */
    private void logShapes(cgShapeCollection collection)

    {

        final int e = SVGShapeBuilderException.errorCount;

        if( collection==null || !logger.isLoggable(Level.CONFIG) ) return;



        Iterator<cgShape> iter = collection.getShapes();

        while( iter.hasNext() )

        {

            cgShape shape = iter.next();

            logger.log( Level.CONFIG, STRINGS[53], shape );



            if( logger.isLoggable(Level.CONFIG) || e!=0 )

            {

                if( shape instanceof cgGeneralPath )

                {

                    cgGeneralPath path = (cgGeneralPath)shape;

                    logger.log( Level.CONFIG, STRINGS[52], path.getGeneralPath().getBounds() );

                }

                if( shape instanceof cgCommonShape )

                {

                    cgAttribute attr = ((cgCommonShape)shape).getAttribute();

                    logger.log( Level.CONFIG, STRINGS[51] + attr +

                            STRINGS[50] + attr.getFillStyle() + "" + attr.getFillColor() +

                            STRINGS[54] + attr.getLineStyle() + "" + attr.getLineColor() );

                }



                if( e!=0 ) break;

            }

        }

    }





    /**
     * The root is appended explicitly. Then every node the walker returns is appended until it
     * yields null, and appendNodeInfo ignores that final null. The whole tree goes out as a single
     * CONFIG record.
     */
    private void logSceneGraph(GraphicsNode gvt)

    {

        if( gvt==null || !logger.isLoggable(Level.CONFIG) ) return;



        GraphicsNode node;

        GVTTreeWalker walker = new GVTTreeWalker(gvt);

        StringBuffer buffer = new StringBuffer();



        appendNodeInfo(gvt,buffer);



        do

        {

            node = walker.nextGraphicsNode();

            appendNodeInfo(node,buffer);

        }

        while( node!=null );



        logger.log( Level.CONFIG, STRINGS[60], buffer.toString() );

    }





    /**
     * Counts parent links up to the root: the root gives 0, a child of the root 1, a grandchild 2.
     * A null node gives 0.
     */
    private int nodeDepth(GraphicsNode node)

    {

        int depth = 0;

        GraphicsNode ascendant = node;

        final int e = SVGShapeBuilderException.errorCount;



        if( ascendant==null ) return 0;



        do

        {

            GraphicsNode p = ascendant.getParent();

            if( p!=null || e!=0 )

            {

                depth++;

                ascendant = p;

            }

            else break;

        }

        while( e==0 );



        return depth;

    }





    /**
     * Each node starts a new line indented by its depth, and its details go on the following lines
     * one level deeper. Geometry bounds are printed only when they differ from the full bounds.
     * The closing type checks are independent, so a CanvasGraphicsNode also gets the composite
     * information.
     */
    private void appendNodeInfo(GraphicsNode node, StringBuffer buffer)

    {

        AffineTransform aft;

        Rectangle2D rect, geoRect;

        int depth;



        if( node==null ) return;

        depth = nodeDepth(node);



        buffer.append('\n');

        appendIndent( buffer, depth );



        String nodeName = simpleClassName(node);

        buffer.append( STRINGS[11] );

        buffer.append( nodeName );



        aft = node.getTransform();

        if( aft!=null )

        {

            buffer.append( '\n' );

            appendIndent( buffer, depth+1 );

            buffer.append( STRINGS[8] );

            buffer.append( aft.toString() );

        }



        rect = node.getBounds();

        if( rect!=null )

        {

            buffer.append( '\n' );

            appendIndent( buffer, depth+1 );

            buffer.append( STRINGS[6] );

            buffer.append( rect.toString() );

            geoRect = node.getGeometryBounds();

            if( geoRect!=null && !geoRect.equals(rect) )

            {

                buffer.append( '\n' );

                appendIndent( buffer, depth+1 );

                buffer.append( STRINGS[10] );

                buffer.append( geoRect.toString() );

            }

        }



        ClipRable clr = node.getClip();

        if( clr!=null )

        {

            buffer.append( '\n' );

            appendIndent( buffer, depth+1 );

            buffer.append( STRINGS[9] + simpleClassName(clr) + STRINGS[7] + clr.getBounds2D() );

        }



        Mask m = node.getMask();

        if( m!=null )

        {

            buffer.append( '\n' );

            appendIndent( buffer, depth+1 );

            buffer.append( STRINGS[5] + m );

        }



        if( node instanceof ShapeNode )

        {

            appendShapeInfo( (ShapeNode)node, buffer, depth );

        }

        if( node instanceof CompositeGraphicsNode )

        {

            appendCompositeInfo( (CompositeGraphicsNode)node, buffer, depth );

        }

        if( node instanceof CanvasGraphicsNode )

        {

            appendCanvasInfo( (CanvasGraphicsNode)node, buffer, depth );

        }

    }





    /**
     * Adds the child count and the background-enable setting.
     */
    private void appendCompositeInfo(CompositeGraphicsNode node, StringBuffer buffer, int indentDepth)

    {

        buffer.append( '\n' );

        appendIndent( buffer, indentDepth+1 );

        buffer.append( STRINGS[27] + node.size() + STRINGS[28] + node.getBackgroundEnable() );

    }





    /**
     * The viewing and position transforms are printed only when present and not the identity. The
     * background paint is described through appendPaintInfo.
     */
    private void appendCanvasInfo(CanvasGraphicsNode node, StringBuffer buffer, int indentDepth)

    {

        Paint p;

        AffineTransform aft;



        aft= node.getViewingTransform();

        if( aft!=null && !aft.isIdentity() )

        {

            buffer.append( '\n' );

            appendIndent( buffer, indentDepth+1 );

            buffer.append( STRINGS[46] + aft );

        }



        aft= node.getPositionTransform();

        if( aft!=null && !aft.isIdentity() )

        {

            buffer.append( '\n' );

            appendIndent( buffer, indentDepth+1 );

            buffer.append( STRINGS[47] + aft );

        }



        p = node.getBackgroundPaint();

        if( p!=null )

        {

            buffer.append( '\n' );

            appendIndent( buffer, indentDepth+1 );

            buffer.append( STRINGS[45] );

            appendPaintInfo( p, buffer );

        }

    }





    /**
     * The painter is described into a fresh buffer, whose text is then appended after the painter
     * label.
     */
    private void appendShapeInfo(ShapeNode node, StringBuffer buffer, int indentDepth)

    {

        Shape s = node.getShape();

        buffer.append( '\n' );

        appendIndent( buffer, indentDepth+1 );

        buffer.append( STRINGS[49] );

        buffer.append( s.toString() );



        ShapePainter p = node.getShapePainter();

        buffer.append( '\n' );

        appendIndent( buffer, indentDepth+1 );

        buffer.append( STRINGS[48] );

        buffer.append( appendPainterInfo(p, new StringBuffer()).toString() );

    }





    /**
     * Recurses into composite painters and puts a comma between members. For example, a composite
     * of a fill and a stroke gives the composite label, then the fill label with its paint, a
     * comma, and the stroke label with its paint. Fill and stroke painters show their paint; any
     * other painter shows only its class name.
     */
    private StringBuffer appendPainterInfo(ShapePainter p, StringBuffer buffer)

    {

        final int e = SVGShapeBuilderException.errorCount;



        if( p instanceof CompositeShapePainter )

        {

            buffer.append( STRINGS[26] );

            CompositeShapePainter comp = (CompositeShapePainter)p;

            int painterCount = comp.getShapePainterCount();

            for( int i=0; i<painterCount; i++ )

            {

                appendPainterInfo( comp.getShapePainter(i), buffer );

                if( i<painterCount-1 ) buffer.append(',');

                if( e!=0 ) break;

            }

            buffer.append("");

            if( e==0 ) return buffer;

        }



        if( p instanceof FillShapePainter )

        {

            buffer.append( STRINGS[25] );

            FillShapePainter fill = (FillShapePainter)p;

            appendPaintInfo( fill.getPaint(), buffer );

            if( e==0 ) return buffer;

        }



        if( p instanceof StrokeShapePainter )

        {

            buffer.append( STRINGS[24] );

            StrokeShapePainter stroke = (StrokeShapePainter)p;

            appendPaintInfo( stroke.getPaint(), buffer );

            if( e==0 ) return buffer;

        }



        buffer.append( simpleClassName(p) );

        return buffer;

    }





    /**
     * A Color uses Color.toString, a linear gradient its start and end points, and a radial
     * gradient its radius, center and focus. Null has its own label, and any other paint shows
     * only its class name.
     */
    private StringBuffer appendPaintInfo(Paint p, StringBuffer buffer)

    {

        if( p==null )

        {

            buffer.append( STRINGS[12] );

        }

        else if( p instanceof Color )

        {

            buffer.append( ((Color)p).toString() );

        }

        else if( p instanceof LinearGradientPaint )

        {

            LinearGradientPaint lgp = (LinearGradientPaint)p;

            buffer.append( STRINGS[16] );

            buffer.append( lgp.getStartPoint() );

            buffer.append( STRINGS[17] );

            buffer.append( lgp.getEndPoint() );

        }

        else if( p instanceof RadialGradientPaint )

        {

            RadialGradientPaint rgp = (RadialGradientPaint)p;

            buffer.append( STRINGS[13] );

            buffer.append( rgp.getRadius() );

            buffer.append( STRINGS[14] );

            buffer.append( rgp.getCenterPoint() );

            buffer.append( STRINGS[15] );

            buffer.append( rgp.getFocusPoint() );

        }

        else

        {

            buffer.append( simpleClassName(p) );

        }



        return buffer;

    }





    /**
     * Strips the package from the runtime class name: java.awt.Color gives Color, and a nested
     * class a.b.Outer$Inner gives Outer$Inner. A name with no dot, or ending in a dot, is returned
     * whole.
     */
    private String simpleClassName(Object o)

    {

        String name = o.getClass().getName();

        int dotIndex = name.lastIndexOf('.');



        if( dotIndex<0 || dotIndex==name.length()-1 ) return name;



        return name.substring(dotIndex+1);

    }





    /**
     * Appends the indent unit once per level, so depth 0 appends nothing.
     */
    private void appendIndent(StringBuffer buffer, int depth)

    {

        final int e = SVGShapeBuilderException.errorCount;



        for( int i=0; i<depth; i++ )

        {

            buffer.append(STRINGS[37]);

            if( e!=0 ) break;



        }

    }





    /**
     * Walks the tree depth-first. Leaf kinds (shape, text, raster image) are converted and end the
     * call. Proxies recurse into their source, and composites recurse into each child in index
     * order, so shapes are added in child order. Any other node type is logged at SEVERE and adds
     * nothing.
     */
    private void collectShapes(GraphicsNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        final int e = SVGShapeBuilderException.errorCount;

        Composite composite = node.getComposite();

        logger.log( Level.FINE, STRINGS[40], node );



        // Opacity multiplies down the tree: a group with alpha 0.5 holding a node with alpha 0.5
        // passes 0.25 to its leaves. Composites that are not AlphaComposite leave alpha unchanged.
        if( composite instanceof AlphaComposite ) alpha *= ((AlphaComposite)composite).getAlpha();



        if( node instanceof ShapeNode )

        {

            addShapeNode( (ShapeNode)node, collection, transform, alpha );

            if( e==0 )

            {

                logger.log( Level.FINE, STRINGS[38], node );

                return;

            }

        }

        if( node instanceof TextNode )

        {

            addTextNodes( (TextNode)node, collection, transform, alpha );

            if( e==0 )

            {

                logger.log( Level.FINE, STRINGS[38], node );

                return;

            }

        }

        if( node instanceof RasterImageNode )

        {

            addRasterImage( (RasterImageNode)node, collection, transform, alpha );

            if( e==0 )

            {

                logger.log( Level.FINE, STRINGS[38], node );

                return;

            }

        }



        if( node instanceof ProxyGraphicsNode )

        {

            ProxyGraphicsNode pxgn = (ProxyGraphicsNode)node;

            AffineTransform aft = pxgn.getTransform();

            if( aft!=null )

            {

                // The transform is cloned before concatenating, so the caller's transform stays
                // unchanged while its siblings still use it.
                transform = transform.cloneTransformation();

                transform.concatenate(aft);

            }

            collectShapes( pxgn.getSource(), collection, transform, alpha );

            if( e==0 )

            {

                logger.log( Level.FINE, STRINGS[38], node );

                return;

            }

        }



        if( node instanceof CompositeGraphicsNode )

        {

            CompositeGraphicsNode cgn = (CompositeGraphicsNode)node;

            AffineTransform aft = cgn.getTransform();

            if( aft!=null )

            {

                // Same cloning rule as for proxies: the composite's transform applies to its
                // children and background only.
                transform = transform.cloneTransformation();

                transform.concatenate(aft);

            }



            if( node instanceof CanvasGraphicsNode )

            {

                // The canvas background is added under the composite's transform and before any
                // child, so it comes first among this node's shapes.
                addCanvasBackground( (CanvasGraphicsNode)node, collection, transform, alpha );

            }



            int numChildren = cgn.size();

            for( int i=0; i<numChildren; i++ )

            {

                collectShapes( (GraphicsNode)cgn.get(i), collection, transform, alpha );

                if( e!=0 ) break;

            }

            if( e!=0 )

            {

                logger.log( Level.SEVERE, STRINGS[39], node );

            }

        }

        else

        {

            logger.log( Level.SEVERE, STRINGS[39], node );

        }



        logger.log( Level.FINE, STRINGS[38], node );

    }





    /**
     * Invisible nodes and nodes without an image are skipped. When a clip exists, the clip filter
     * is rendered in place of the image. The pixel size is the bounds truncated to int, so bounds
     * of 10.7 by 4.2 render at 10 by 4, while the cgRectangularImage keeps the exact min and max
     * corners.
     */
    private void addRasterImage(RasterImageNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        if( !node.isVisible() ) return;



        Filter filtro = node.getImage();

        if( filtro==null ) return;



        ClipRable recortador = node.getClip();

        if( recortador!=null ) filtro = recortador;



        AffineTransform aft = node.getTransform();

        // The node's own transform is stacked on the inherited one before the image is mapped.
        if( aft!=null )

        {

            transform = transform.cloneTransformation();

            transform.concatenate(aft);

        }



        Rectangle2D bounds = filtro.getBounds2D();

        if( bounds==null ) return;



        RenderedImage img = filtro.createScaledRendering( (int)bounds.getWidth(), (int)bounds.getHeight(), node.getRenderingHints() );

        cgRectangularImage rimage = new cgRectangularImage( bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), img );

        rimage.setImageRenderer(new cgSubImageRenderer());

        cgGraphicAttribute attr = new cgGraphicAttribute();

        attr.setLineStyle(2);

        attr.setFillStyle(2);

        rimage.setAttribute(attr);



        rimage.applyTransformation(transform);



        collection.addShape(rimage);

        logger.log( Level.FINE, STRINGS[32], rimage );

    }





    /**
     * Fills a Rect over the canvas geometry bounds with the background paint. Only a Color
     * background gets the alpha factor; any other paint is used unchanged. Invisible canvases and
     * canvases without a background add nothing.
     */
    private void addCanvasBackground(CanvasGraphicsNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        if( !node.isVisible() ) return;



        Paint bkgrndPaint = node.getBackgroundPaint();

        if( bkgrndPaint==null ) return;



        if( bkgrndPaint instanceof Color ) bkgrndPaint = scaleColorAlpha((Color)bkgrndPaint, alpha);



        Rectangle2D bounds = node.getGeometryBounds();

        Rect shape = new Rect( bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY(), 0, 0 );

        shape.applyTransformation(transform);



        cgGraphicAttribute attr = new cgGraphicAttribute();

        attr.setLineStyle(2);

        attr.setFillColor(bkgrndPaint);

        shape.setAttribute(attr);



        collection.addShape(shape);

        logger.log( Level.FINE, STRINGS[23], shape );

    }





    /**
     * Turns each (shape, attribute) entry from the painters into a cg shape under the node's
     * accumulated transform. Only the bounding box of the clip path is used, and only rectangles
     * are actually cut to it. Entries with a null shape are skipped, and entries with a null
     * attribute are not added.
     */
    private void addShapeNode(ShapeNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        final int e = SVGShapeBuilderException.errorCount;



        if( !node.isVisible() ) return;



        AffineTransform aft = node.getTransform();

        if( aft!=null )

        {

            transform = transform.cloneTransformation();

            transform.concatenate(aft);

        }



        // The transform is passed along so gradient paints can be built in the same coordinate
        // space as the shapes.
        List<Entry<Shape,cgGraphicAttribute>> entries = collectShapeEntries( node, collection, transform, alpha );



        //  Get the clip

        Rectangle2D clipBounds = null;

        ClipRable clipPath = node.getClip();

        if( clipPath!=null ) clipBounds = clipPath.getBounds2D();



        ListIterator<Entry<Shape,cgGraphicAttribute>> entryIt = entries.listIterator();

        while( entryIt.hasNext() )

        {

            Shape sh;

            cgCommonShape shape = null;

            Entry<Shape,cgGraphicAttribute> entry = entryIt.next();

            cgGraphicAttribute attr;



            sh = entry.getKey();

            attr = entry.getValue();

            if( sh==null )

            {

                if( e==0 ) continue;

                shape = null;

            }

            if( sh instanceof Rectangle2D )

            {

                Rectangle2D r2D = (Rectangle2D)sh;

                // intersect writes its result into r2D itself. For example, a rect spanning x
                // 0..100 clipped by a box spanning 50..150 becomes 50..100.
                if( clipBounds!=null && !clipBounds.contains(r2D) ) Rectangle2D.intersect( clipBounds, r2D, r2D );

                Rect rect = new Rect( r2D.getMinX(), r2D.getMinY(), r2D.getMaxX(), r2D.getMaxY(), 0, 0 );

                rect.applyTransformation(transform);

                shape = rect;

            }

            else if( sh instanceof Ellipse2D )

            {

                Ellipse2D el2D = (Ellipse2D)sh;

                if( clipBounds!=null && !clipBounds.contains(el2D.getBounds2D()) ) ;

                // Ellipse is built from a center and radii, so a 10 by 4 ellipse gives radii 5 and
                // 2.
                Ellipse ellipse = new Ellipse( el2D.getCenterX(), el2D.getCenterY(), el2D.getWidth()*0.5, el2D.getHeight()*0.5 );

                ellipse.applyTransformation(transform);

                shape = ellipse;

            }

            else if( sh instanceof Line2D )

            {

                Line2D ln2D = (Line2D)sh;

                if( clipBounds!=null && !clipBounds.contains(ln2D.getBounds2D()) ) ;

                // With an identity transform, a line becomes a two-point polyline built from its
                // raw endpoints, x values in one array and y values in the other. Otherwise it
                // goes through a Path so applyTransformation can map it.
                if( transform.isIdentity() )

                {

                    shape = new cgPolyline( 2, new double[] {ln2D.getX1(), ln2D.getX2()}, 

                            new double[] {ln2D.getY1(), ln2D.getY2()} );

                }

                else

                {

                    Path path = new Path();

                    path.setWindingRule( cgGeneralPath.WIND_NON_ZERO );

                    path.append( sh, false );

                    path.applyTransformation(transform);

                    shape = path;

                }

            }

            else if( sh instanceof GeneralPath )

            {

                GeneralPath ln2D = (GeneralPath)sh;

                if( clipBounds!=null && !clipBounds.contains(ln2D.getBounds2D()) ) ;

                Path path = new Path();

                // The source winding rule is kept, so overlaps and holes fill the same way after
                // conversion.
                path.setWindingRule( ln2D.getWindingRule() );

                path.append( ln2D, false );

                path.applyTransformation(transform);

                shape = path;

            }

            else if( sh instanceof ExtendedGeneralPath )

            {

                ExtendedGeneralPath ln2D = (ExtendedGeneralPath)sh;

                Path path = new Path();

                path.setWindingRule( ln2D.getWindingRule() );

                path.append( ln2D, false );

                path.applyTransformation(transform);

                shape = path;

            }

            else if( sh instanceof ShapeExtender )

            {

                ShapeExtender ln2D = (ShapeExtender)sh;

                Path path = new Path();

                path.setWindingRule( ln2D.getExtendedPathIterator().getWindingRule() );

                path.append( ln2D, false );

                path.applyTransformation(transform);

                shape = path;

            }

            else if( sh instanceof Polygon )

            {

                Polygon ln2D = (Polygon)sh;

                if( clipBounds!=null && !clipBounds.contains(ln2D.getBounds2D()) ) ;

                Path path = new Path();

                // java.awt.Polygon fills with the even-odd rule, so the Path is set to match.
                path.setWindingRule( cgGeneralPath.WIND_EVEN_ODD );

                path.append( ln2D, false );

                path.applyTransformation(transform);

                shape = path;

            }

            else if( sh.getClass().getName().startsWith(STRINGS[59]) )

            {

                if( clipBounds!=null && !clipBounds.contains(sh.getBounds2D()) );

                // For classes matched by the name prefix, the winding rule is read through
                // reflection. If the lookup or the call fails, the exception is logged and 1 is
                // kept.
                int rule = 1;

                try

                {

                    rule = (Integer)sh.getClass().getMethod(STRINGS[58]).invoke(sh);

                }

                catch( Exception ex )

                {

                    logger.log( Level.SEVERE, STRINGS[56], ex );

                }

                Path path = new Path();

                path.setWindingRule( rule );

                path.append( sh, false );

                path.applyTransformation(transform);

                shape = path;

            }

            else

            {

                if( clipBounds!=null && !clipBounds.contains(sh.getBounds2D()) );

                Path path = new Path();

                // Any other shape type is copied into a Path with the non-zero rule.
                path.setWindingRule( cgGeneralPath.WIND_NON_ZERO );

                path.append( sh, false );

                path.applyTransformation(transform);

                shape = path;

            }



            // The attribute built from the painter travels with the shape into the collection.
            if( shape!=null && attr!=null )

            {

                shape.setAttribute(attr);

                collection.addShape(shape);

                logger.log( Level.FINE, STRINGS[57], shape );

            }

            if( e!=0 ) break;

        }

    }





    /**
     * With a StrokingTextPainter, each text run becomes its own cgText, carrying the run's
     * characters, its layout bounds and its fill paint. Any other painter yields a single cgText
     * with the node's full text, in black, over the node bounds.
     */
    private void addTextNodes(TextNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        final int e = SVGShapeBuilderException.errorCount; 



        if( !node.isVisible() ) return;



        TextPainter painter = node.getTextPainter();



        if( painter instanceof StrokingTextPainter )

        {

            StrokingTextPainter stkpt = (StrokingTextPainter)painter;

            AttributedCharacterIterator aci = node.getAttributedCharacterIterator();

            List tcps = stkpt.getTextRuns(node,aci);

            int numSpans = tcps.size();

            for( int i=0; i<numSpans; i++ )

            {

                StrokingTextPainter.TextRun run = (StrokingTextPainter.TextRun)tcps.get(i);

                aci = run.getACI();

                aci.first();



                TextPaintInfo tpi = (TextPaintInfo)aci.getAttribute(StrokingTextPainter.PAINT_INFO);

                aci.getAttribute(StrokingTextPainter.TEXTPATH);

                StringBuilder runText = new StringBuilder();

                // Walks from first() to DONE, collecting only the characters of this run.
                for( char c=aci.first(); c!=AttributedCharacterIterator.DONE; c=aci.next() ) runText.append(c);

                addText( node, collection, transform, tpi.fillPaint, alpha, runText.toString(), run.getLayout().getBounds2D() );

                if( e!=0 ) break;

            }

            if( e==0 ) return;

        }



        addText( node, collection, transform, Color.black, alpha, node.getText(), node.getBounds() );

    }





    /**
     * The text's left-top corner is anchored at the minimum corner of the bounds and its size
     * matches the bounds, both in user space rather than device space, and the whole is then
     * mapped by the transform. Only a Color paint sets the fill and line color, with alpha
     * scaling; other paints leave the attribute's defaults. Null bounds are logged at CONFIG and
     * add nothing.
     */
    private void addText(TextNode node, cgShapeCollection collection, cgTransformation transform, Paint colour, float alpha, String string, Rectangle2D bounds)

    {

        if( bounds==null )

        {

            logger.log( Level.CONFIG, STRINGS[1], node );

            return;

        }



        cgText text = new cgText();

        cgGraphicAttribute attr = new cgGraphicAttribute();

        text.setOrgInDeviceSpace(false);

        text.setSizeInDeviceSpace(false);

        text.setAnchor( bounds.getMinX(), bounds.getMinY() );

        text.setSize( bounds.getWidth(), bounds.getHeight() );

        text.setAlignment(cgAnchoredShape.CG_LEFTTOP);

        text.setText(string);



        if( colour instanceof Color )

        {

            Color color = scaleColorAlpha( (Color)colour, alpha );

            attr.setFillColor(color);

            attr.setLineColor(color);

        }

        text.setAttribute(attr);



        text.applyTransformation(transform);

        collection.addShape(text);

        logger.log( Level.FINE, STRINGS[0], text );

    }





    /**
     * A factor above 0.999 returns the same Color object. Otherwise only the alpha channel is
     * multiplied and truncated: alpha 255 with a factor of 0.25 gives 63, from 63.75, and red,
     * green and blue stay the same.
     */
    private Color scaleColorAlpha(Color c, float alpha)

    {

        if( alpha > 0.999 ) return c;



        int red = c.getRed();

        int green = c.getGreen();

        int blue = c.getBlue();

        int alp = (int)(c.getAlpha()*alpha);



        return new Color( red, green, blue, alp );

    }





    /**
     * Returns an empty list when the node has no shape. Otherwise the shape the painter reports,
     * not the node's own, is split into entries by collectPainterShapes.
     */
    private List<Entry<Shape,cgGraphicAttribute>> collectShapeEntries(ShapeNode node, cgShapeCollection collection, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        List<Entry<Shape,cgGraphicAttribute>> entries = new ArrayList<Entry<Shape,cgGraphicAttribute>>();



        Shape shape = node.getShape();

        if( shape==null )

        {

            logger.log( Level.CONFIG, STRINGS[55], node );

            return entries;

        }



        ShapePainter painter = node.getShapePainter();

        collectPainterShapes( entries, collection, painter, painter.getShape(), transform, alpha );



        return entries;

    }





    /**
     * Appends entries in painter order, so a fill followed by a stroke leaves the stroke entry
     * last. Composite painters recurse into each member. A fill painter adds its shape with a
     * paint from applyPaint. A stroke painter adds the stroke outline as a filled area, or the
     * plain shape as an outline when no Stroke is set. Painters of any other kind are logged at
     * SEVERE.
     */
    private void collectPainterShapes(List<Entry<Shape,cgGraphicAttribute>> entries, cgShapeCollection collection, ShapePainter painter, Shape s, cgTransformation transform, float alpha)

    throws SVGShapeBuilderException

    {

        final int e = SVGShapeBuilderException.errorCount;

        logger.log( Level.FINER, STRINGS[29], painter );



        if( painter instanceof CompositeShapePainter )

        {

            CompositeShapePainter cpainter = (CompositeShapePainter)painter;

            int painterCount = cpainter.getShapePainterCount();

            for( int i=0; i<painterCount; i++ )

            {

                ShapePainter onePainter = cpainter.getShapePainter(i);

                collectPainterShapes( entries,collection,onePainter,onePainter.getShape(),transform,alpha );

                if( e!=0 ) break;

            }

            if( e==0 ) return;

        }



        if( painter instanceof FillShapePainter )

        {

            cgGraphicAttribute attr = new cgGraphicAttribute();

            attr.setLineStyle(2);

            applyPaint( ((FillShapePainter)painter).getPaint(), attr, transform, alpha );

            entries.add( new Entry<Shape,cgGraphicAttribute>( s, attr ) );

            if( e==0 ) return;

        }



        if( painter instanceof StrokeShapePainter )

        {

            cgGraphicAttribute attr = new cgGraphicAttribute();

            attr.setLineStyle(2);

            StrokeShapePainter strokeShapePainter = (StrokeShapePainter) painter;

            Paint strkPaint = strokeShapePainter.getPaint();

            Stroke strk = strokeShapePainter.getStroke();



            // A Color stroke paint is alpha-scaled and also set as the line color, with line style
            // 1.
            if( strkPaint instanceof Color ) 

            {

                attr.setLineStyle(1);

                strkPaint = scaleColorAlpha( (Color)strkPaint, alpha );

                attr.setLineColor((Color)strkPaint);

            }



            if( strk!=null )

            {

                // The stroke is turned into its outline area, which is then filled with the stroke
                // paint. A paint that is not a Color is used as the Batik paint itself.
                Shape strkArea = strk.createStrokedShape(s);

                attr.setLineStyle(2);

                attr.setFillColor(strkPaint);



                // Without merging, or with no stroke paint, the outline area is added as its own
                // entry.
                if( !mergeStrokeArea || strkPaint==null )

                {

                    entries.add( new Entry<Shape,cgGraphicAttribute>( strkArea, attr ) );

                    if( e==0 ) return;

                }



                //  Try to merge the stroke area with the shape

                Area strkAreaA = new Area(strkArea);

                int numEntr = entries.size();



                // Merging applies only when the previous entry holds this very Shape object, which
                // is the case when a fill entry for the same outline was just added.
                if( numEntr>0 && entries.get(numEntr-1).getKey()==s )

                {

                    Paint lastFill = null;

                    cgGraphicAttribute lastAt = entries.get(numEntr-1).getValue();



                    if( lastAt!=null ) lastFill = lastAt.getFillColor();

                    // Equal paints: the fill area absorbs the stroke and one entry remains. For
                    // example, a red fill with a red stroke becomes a single red area covering
                    // both.
                    if( lastFill != null && lastFill.equals(attr.getFillColor()) )

                    {

                        Area curArea = new Area(s);

                        curArea.add(strkAreaA);

                        entries.set( numEntr-1, new Entry<Shape,cgGraphicAttribute>(curArea,lastAt) );

                        if( e==0 ) return;

                    }



                    // Different paints: the stroke area is cut out of the fill so the two do not
                    // overlap. A blue fill with a red stroke keeps its fill only inside the
                    // stroke's inner edge. A fill the stroke covers entirely is dropped, and the
                    // stroke entry is then appended.
                    Area curArea = new Area(s);

                    curArea.subtract(strkAreaA);

                    if( curArea.isEmpty() )

                    {

                        entries.remove(numEntr-1);

                    }

                    if( !curArea.isEmpty() || e!=0 )

                    {

                        entries.set( numEntr-1, new Entry<Shape,cgGraphicAttribute>(curArea,lastAt) );

                    }



                    entries.add( new Entry<Shape,cgGraphicAttribute>( strkArea, attr ) );

                    if( e==0 ) return;

                }



                entries.add( new Entry<Shape,cgGraphicAttribute>( strkArea, attr ) );

                if( e==0 ) return;

            }



            // With no Stroke object, the shape itself is added as an outline with no fill.
            attr.setFillColor(null);

            entries.add( new Entry<Shape,cgGraphicAttribute>( s, attr ) );

            if( e==0 ) return;

        }



        logger.log( Level.SEVERE, STRINGS[30], painter );

    }





    /**
     * Linear and radial gradients are rebuilt under the accumulated transform concatenated with
     * their own transform. Patterns are converted only when patternsEnabled is true. Otherwise a
     * null paint clears the fill, a Color is alpha-scaled, and any other paint is stored
     * unchanged. The cgTransformation passed by callers serves as the AffineTransform here.
     */
    private void applyPaint(Paint svgPaint, cgAttribute attr, AffineTransform accxform, float alpha)

    {

        final int e = SVGShapeBuilderException.errorCount;



        logger.log( Level.FINER, STRINGS[19], svgPaint );



        if( svgPaint instanceof LinearGradientPaint )

        {

            Paint paint = convertLinearGradientPaint( (LinearGradientPaint)svgPaint, attr, accxform, alpha );

            attr.setFillColor(paint);

            if( e==0 ) 

            {

                logger.log( Level.FINER, STRINGS[18], attr );

                return;

            }

        }



        if( svgPaint instanceof RadialGradientPaint )

        {

            Paint paint = convertRadialGradientPaint( (RadialGradientPaint)svgPaint, accxform, alpha );

            attr.setFillColor(paint);

            if( e==0 ) 

            {

                logger.log( Level.FINER, STRINGS[18], attr );

                return;

            }

        }



        if( patternsEnabled && svgPaint instanceof PatternPaint )

        {

            Paint paint = convertPatternPaint( (PatternPaint)svgPaint, accxform, alpha );

            attr.setFillColor(paint);

            if( e==0 ) 

            {

                logger.log( Level.FINER, STRINGS[18], attr );

                return;

            }

        }



        if( svgPaint==null )

        {

            attr.setFillColor(null);

        }

        else

        {

            if( svgPaint instanceof Color ) 

            {

                Color scaledColor = scaleColorAlpha( (Color)svgPaint, alpha );

                attr.setFillColor(scaledColor);

            }

            else

            {

                attr.setFillColor(svgPaint);

            }

            if( e!=0 ) 

            {

                attr.setFillColor(null);

            }

        }



        logger.log( Level.FINER, STRINGS[18], attr );

    }





    /**
     * A small mutable pair that keeps a Java2D shape with the attribute it will be drawn with. The
     * entries live in a List, so order and duplicates are kept, and stroke merging replaces
     * entries by index.
     */
    private static final class Entry<K,V> implements Map.Entry<K,V>

    {

        private K key;

        private V value;



        public Entry(K key, V value)

        {

            this.key = key;

            this.value = value;

        }



        public K getKey()

        {

            return key;

        }



        public V getValue()

        {

            return value;

        }



        public V setValue(V value)

        {

            V oldV = this.value;

            this.value = value;

            return oldV;

        }

    }





    /**
     * Wraps the Batik pattern in a CarnacPatternPaint built from the pattern itself.
     */
    private Paint convertPatternPaint(PatternPaint svgPaint, AffineTransform xform, float alpha)

    {

        AffineTransform ownxform = (AffineTransform)xform.clone();

        ownxform.concatenate(svgPaint.getPatternTransform());

        Paint paint = new CarnacPatternPaint(svgPaint);

        return paint;

    }





    /**
     * Cloning leaves the caller's accumulated transform unchanged. The new paint receives the
     * accumulated transform times the gradient's own transform, together with the gradient's
     * center, radius, focus, stops, cycle method and color space.
     */
    private Paint convertRadialGradientPaint(RadialGradientPaint svgPaint, AffineTransform xform, float alpha)

    {

        AffineTransform ownxform = (AffineTransform)xform.clone();

        ownxform.concatenate(svgPaint.getTransform());

        Paint paint = new CarnacRadialGradientPaint( svgPaint.getCenterPoint(), svgPaint.getRadius(), svgPaint.getFocusPoint(), 

                svgPaint.getFractions(), svgPaint.getColors(), svgPaint.getCycleMethod(), svgPaint.getColorSpace(),

                ownxform );

        return paint;

    }





    /**
     * Same cloning and concatenation as the radial case. The start and end points, stops, cycle
     * method and color space are copied into a CarnacLinearGradientPaint.
     */
    private Paint convertLinearGradientPaint(LinearGradientPaint svgPaint, cgAttribute attr, AffineTransform xform, float alpha)

    {

        AffineTransform ownxform = (AffineTransform)xform.clone();

        ownxform.concatenate(svgPaint.getTransform());

        Paint paint = new CarnacLinearGradientPaint( svgPaint.getStartPoint(), svgPaint.getEndPoint(), svgPaint.getFractions(),

                svgPaint.getColors(), svgPaint.getCycleMethod(), svgPaint.getColorSpace(),

                ownxform );



        return paint;

    }





    /**
     * SVG 1.2 documents get an SVG12BridgeContext and all others a plain BridgeContext. Each call
     * makes a new UserAgentAdapter, but the DocumentLoader is bound to the user agent of the first
     * call and reused afterwards. Protected, so a subclass can supply its own context.
     */
    protected BridgeContext createBridgeContext(SVGOMDocument doc)

    {

        final int e = SVGShapeBuilderException.errorCount;

        BridgeContext bridge;

        UserAgentAdapter userAgent = new UserAgentAdapter();



        if( documentLoader==null ) documentLoader = new DocumentLoader( userAgent );



        if( doc.isSVG12() )

        {

            bridge = new SVG12BridgeContext( userAgent, documentLoader );

            if( e!=0 ) bridge = new BridgeContext( userAgent, documentLoader );

        }

        else

        {

            bridge = new BridgeContext( userAgent, documentLoader );

        }



if( cgAbstractShape.instanceCounter!=0 ) SVGShapeBuilderException.errorCount=e+1;

        return bridge;

    }





    /**
     * Returns an empty cgRect for a null or empty collection. Otherwise each shape's bounding box
     * under an identity matrix is unioned into the result, and null boxes add nothing. If no box
     * is non-null, the result is cgRect(0,0,0,0).
     */
    private cgRect computeBounds(cgShapeCollection collection)

    {

        final int e = SVGShapeBuilderException.errorCount;



        if( collection==null ) return new cgRect();

        Iterator<cgShape> shapes = collection.getShapes();

        if( !shapes.hasNext() ) return new cgRect();



        cgTransformation matrix = new cgTransformation();

        cgRect bounds = null;

        do

        {

            cgRect box = shapes.next().getBoundingBox(matrix);

            if( bounds==null )

            {

                bounds = box;

                if( e==0 ) continue;

            }

            if( box!=null ) bounds = bounds.union(box);

        }

        while( shapes.hasNext() && e==0 );



        if( bounds==null ) bounds = new cgRect( 0, 0, 0, 0 );



        return bounds;

    }



    // Strings are kept XOR-encoded and decoded once when the class is loaded.

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};



    /**
     * Copies the string into a new char array. A one-character string also has that char XORed
     * with 0x11 before decode runs.
     */
    private static char[] toChars(String s)

    {

        char[] chars = s.toCharArray();

        if( chars.length==1 ) chars[0] ^= 0x11;

        return chars;

    }



    /**
     * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
     * five chars; index 7, for example, uses the case 2 key. The array is the copy made by
     * toChars, so the source literal is left untouched, and the result is interned.
     */
    private static String decode(char[] chars)

    {

        for( int i=0; i<chars.length; i++ )

        {

            int key;

            switch( i%5 )

            {

                case 0:

                    key = 47;

                    break;

                case 1:

                    key = 98;

                    break;

                case 2:

                    key = 125;

                    break;

                case 3:

                    key = 63;

                    break;

                default:

                    key = 17;

                    break;

            }

            chars[i] = (char)(chars[i]^key);

        }

        return new String(chars).intern();

    }

}
