/*
 * Keeps one shared registry, created on first getInstance call, that maps projection ids to
 * projections; the static shortcuts all go through that instance. Registering stores a projection
 * under its id, replacing any earlier one with the same id, and makes it the default, so the
 * default is the last one registered. Deregistering leaves the default id in place, so
 * getDefaultProjection then returns null.
 */
package com.quavilio.util.projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This registry will provide a single lookup place for all the projections in a particular
 * execution environment.
 */
public class ProjectionRegistry implements Comparator<Projection>
{

	private static ProjectionRegistry instance;
	private Map<String, Projection> projections;
	private static String defaultProjectionId;
	
	protected ProjectionRegistry() 
	{
		projections = new HashMap<String, Projection>();
	}
	
	/**
	 * Orders projections by id string, the same order getProjectionIds uses.
	 */
	public int compare( Projection p1, Projection p2 )
	{
		return p1.getId().compareTo( p2.getId() );
	}

	public List<String> getProjectionIds()
	{
		// Copies the keys, so sorting or changing the returned list leaves the map untouched.
		List<String> ids = new ArrayList<String>( projections.keySet() );
		Collections.sort( ids );
		return ids;
	}
	
	public static List<String> getProjectionIdList()
	{
		return ProjectionRegistry.getInstance().getProjectionIds();
	}
	
	public void register( Projection p )
	{
		this.projections.put( p.getId(), p );
		setDefaultProjection( p.getId() );
	}
	
	public Projection deregister( String id )
	{
		return projections.remove( id );
	}
	
	public void setDefaultProjection( String id )
	{
		ProjectionRegistry.defaultProjectionId = id;
	}
	
	public Projection getProjectionInstance( String id )
	{ 
		return projections.get( id ); 
	}
		
	public static Projection getProjection( String id )
	{
		return ProjectionRegistry.getInstance().getProjectionInstance( id );
	}
		
	public static Projection getDefaultProjection()
	{
		return ProjectionRegistry.getInstance().getProjectionInstance( ProjectionRegistry.defaultProjectionId );
	}
	
	public static ProjectionRegistry getInstance()
	{
		if( instance == null )
		{
		   instance = new ProjectionRegistry();
		}
		return instance;
	}
}
