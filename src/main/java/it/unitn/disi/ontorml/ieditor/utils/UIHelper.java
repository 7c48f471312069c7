/*
 * Produces random positions and bounds for diagram figures, and holds a shared map from edit parts
 * to marker labels. Every member is static, so the Random instance, the range bound max and the
 * map are shared by all callers. generateLocation(int) and generateGeoConstraints(int, String)
 * overwrite max. Later calls to the no-range variants reuse whatever range was set last.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

public class UIHelper {

	public static Map<EditPart,Label> mapEditorToMarkLabel=new HashMap<EditPart,Label>();
	
	private static  Random rd=new Random();
	
	/**
	 * Exclusive upper bound for both coordinates. It starts at 1000 and is changed by the
	 * range-taking methods.
	 */
	private static int max=1000;
	
	private static int factor=8;
	
	public static  Point generateLocation(){
		// Each coordinate falls in 0 to max-1, so every point lies in a square anchored at the
		// origin.
		int x=rd.nextInt(max);
		int y=rd.nextInt(max);
		Point p=new Point(x,y);
		return p;
	}
	
	public static  Point generateLocation(int scope){
		// Random.nextInt throws IllegalArgumentException when scope is zero or negative.
		max=scope;
		int x=rd.nextInt(max);
		int y=rd.nextInt(max);
		Point p=new Point(x,y);
		return p;
	}
	
	
	/**
	 * Joint, conflict and resolve stereotypes get their own default sizes. Any other string gets
	 * the concept node size.
	 */
	public static Rectangle generateGeoConstraints(String stereotype){
		Point p=generateLocation(max);
		Rectangle r;
		if(stereotype.equals(UIConstants.type_joint))
		 r=new Rectangle(p,UIConstants.defaultJointPointDimension);
		else if(stereotype.equals(UIConstants.type_conflict))
			 r=new Rectangle(p,UIConstants.defaultConflictDimension);
			else if(stereotype.equals(UIConstants.type_resolve))
				 r=new Rectangle(p,UIConstants.defaultResolveDimension);
		else
			r=new Rectangle(p,UIConstants.defaultConceptNodeDimension);
		return r;
	}
	
	public static Rectangle generateGeoConstraints(int sz,String stereotype){
		// Scales the range to the count, so with sz 50 max becomes 400 and coordinates fall in 0
		// to 399. An sz of 0 makes nextInt throw.
		max=sz*factor;
		Point p=generateLocation(max);
		Rectangle r;
		if(stereotype.equals(UIConstants.type_joint))
			 r=new Rectangle(p,UIConstants.defaultJointPointDimension);
		else if(stereotype.equals(UIConstants.type_conflict))
			 r=new Rectangle(p,UIConstants.defaultConflictDimension);
			else if(stereotype.equals(UIConstants.type_resolve))
				 r=new Rectangle(p,UIConstants.defaultResolveDimension);
		else
			r=new Rectangle(p,UIConstants.defaultConceptNodeDimension);
		return r;
	}
}
