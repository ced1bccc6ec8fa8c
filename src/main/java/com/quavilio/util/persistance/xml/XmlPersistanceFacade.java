package com.quavilio.util.persistance.xml;

import com.quavilio.util.persistance.Memento;
import com.quavilio.util.persistance.Persistable;
import com.quavilio.util.persistance.PersistanceException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * This facade is a <code>Memento</code>-like opener that will cause the 
 * <code>Persistable</code> to save itself as xml.
 */
public class XmlPersistanceFacade{
    public static boolean swapPending=false;
	private XmlPersistanceFacade(){}

	/**
	 * This method will cause the <code>Persistable</code> that is passed in to save itself
	 * to a <code>Memento</code>.  That memento will be rendered as <code>xml</code> to 
	 * <code>OutputStream</code> os.
	 * @param os The <code>OutputStream</code> to persist to.
	 * @param persistable The <code>Persistable</code> object that owns the data to be persisted.
	 * @exception PersistanceException
	 */
	public static void saveToStream( OutputStream os, Persistable persistable ) throws PersistanceException
	{ JDomPersistanceFacade.saveToStream( os, persistable ); }

	/**
	 * This method will cause the <code>Persistable</code> that is passed in to save itself
	 * to a <code>Memento</code>.  That memento will be rendered as <code>xml</code> to 
	 * <code>Writer</code> writer.
	 * @param writer The <code>Writer</code> to persist to.
	 * @param persistable The <code>Persistable</code> object that owns the data to be persisted.
	 * @exception PersistanceException
	 */
	public static void saveToWriter( Writer writer, Persistable persistable ) throws PersistanceException
	{ JDomPersistanceFacade.saveToWriter( writer, persistable ); }

	/**
	 * This will restore the <code>Persistable</code> data from an xml file.
	 * @param fromFile The xml file to read in.
	 * @return The persistable itself that has had it's state restored.
	 * @exception PersistanceException
	 */
	public static Persistable restoreFromFile( final File fromFile ) throws PersistanceException
	{
		return JDomPersistanceFacade.restoreFromFile( fromFile );
	}
	
	/**
	 * This method will persist the data represented by the persistable to the file that is 
	 * passed in.  This method will over write any data that is currently in the file.
	 * 
	 * @param toFile The file to store the persisted <code>persistable</code> in.
	 * @param persistable The persistable data.
	 * @throws PersistanceException
	 */
	public static void saveToFile( final File toFile, Persistable persistable ) throws PersistanceException
	{
		JDomPersistanceFacade.saveToFile( toFile, persistable );
	}
	
	/**
	 * This method will restore the state for a particular child of the root xml document in a file.
	 * The root of the document must remain the same.
	 * @param fromFile The file to read the xml in from.
	 * @param childId String id of the child element to be restored.
	 * @return the <code>Persistable</code> that was restored.
	 * @exception PersistanceException
	 */
	public static Persistable restoreFromFile( final File fromFile, final String childId )
		throws PersistanceException
	{
		return JDomPersistanceFacade.restoreFromFile( fromFile, childId );
	}

	/**
	 * This method will save the <code>Persistable</code> passed in as a child of the root of the
	 * xml document in a file.
	 * The "current" root of the document will be maintained, for example if the root is &lt;animals&gt;
	 * the output of this method might look like &lt;animals&gt;&lt;giraffe&gt;&lt;/giraffe&gt;&lt;/animals&gt;.
	 * @param toFile The file to store the xml in.
	 * @param persistable The persistable data.
	 * @param childId Name of the child element the data is stored under.
	 * @throws PersistanceException
	 */
	public static void saveToFile( final File toFile, Persistable persistable, final String childId )
		throws PersistanceException
	{ JDomPersistanceFacade.saveToFile( toFile, persistable, childId ); }

	/**
	 * This will restore <code>Persistable</code> from <code>is</code>.
	 * @param is The <code>InputStream</code> to read <code>xml</code> from.
	 * @return The <code>Persistable</code> itself.
	 * @exception PersistanceException
	 */
	public static Persistable restoreFromStream( InputStream is ) throws PersistanceException
	{
		return JDomPersistanceFacade.restoreFromStream( is );
	}
	
	/**
	 * This will restore a <code>Memento</code> from <code>r</code>.
	 * @param r The <code>Reader</code> to read <code>xml</code> from.
	 * @return The <code>Memento</code> wrapping the root element.
	 * @exception PersistanceException
	 */
	public static Memento restoreFromReader( Reader r ) throws PersistanceException
	{
		return JDomPersistanceFacade.restoreFromReader( r );
	}	
	
	/**
	 * This method will break the <code>Persistable</code> into its element parts and return 
	 * them as a <code>Memento</code>.
	 * @param persistable The <code>Persistable</code> to break up.
	 * @return The memento of <code>Persistable</code> that was broken up.
	 */
	public static Memento saveToMemento( Persistable persistable ) throws PersistanceException
	{
		return JDomPersistanceFacade.saveToMemento( persistable );
	}
}
