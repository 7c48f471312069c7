/*
 * Stack layout that first shrinks the client area by fixed insets. It then centres a single child,
 * or for node figures splits the height into rows for several children.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class StackLayoutWithInsets extends StackLayout {

	private int horIns;
	private int verIns;
	
	public StackLayoutWithInsets(int horIns, int verIns){
		this.horIns = horIns;
		this.verIns = verIns;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void layout(IFigure figure) {
		List<IFigure> children = figure.getChildren();
		Rectangle r;
		
		int sz = children.size();

		if(sz==1){
			r = figure.getClientArea().getCopy().shrink(horIns, verIns);
			adjustChildBound(r, children.get(0), false);
		}else if(sz>1 && figure instanceof OntoRMLNodeFigure){
			r = figure.getClientArea().getCopy().shrink(horIns, verIns);
			adjustChildBound(r, children);
		}
	}

	/**
	 * A child wider than r is asked for its preferred size at r's width. Height is capped at r's;
	 * for example, a 50x20 child in an 88x32 area moves right 19 and, unless shrink is true, down
	 * 6.
	 */
	public Rectangle adjustChildBound(Rectangle r, IFigure child, boolean shrink){
		Dimension d = child.getPreferredSize();
		
		if (d.width > r.width)
			d = child.getPreferredSize(r.width, -1);
		
		Rectangle b = r.getCopy();
		
		b.width = d.width;
		b.height = Math.min(r.height, d.height);
		
		// center children
		b.x += (r.width - b.width)/2;
		if(!shrink) b.y += (r.height - b.height)/2;
		
		child.setBounds(b);
		
		return b;
	}
	
	
	
	/**
	 * Rows split r.height by the child count, the last row taking the remainder; only the last
	 * child is centred vertically.
	 */
	public void adjustChildBound(Rectangle r, List<IFigure> children){
		
		int sz = children.size();
		int h = r.height / sz;
		
		
		for(int i=0; i<sz; i++){
			Rectangle t = r.getCopy();
			t.y = r.y + i * h;			
			t.height = h;
			boolean flag = true;
			// the last child takes the remaining height
			if(i==sz-1){
				t.height = r.height-i*h;
				flag = false;
			}
			IFigure child= children.get(i);
			Rectangle b = adjustChildBound(t, child, flag);						
			h = b.height;			
		}

	}
	
}
