/*
 * Holds the nodes a DL query matched and serves as the input object of the query result tree. The
 * list starts out empty.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.OntoRMLNode;

public class DLQueryResult 
{
	List<OntoRMLNode> list = new LinkedList<OntoRMLNode>();

	public List<OntoRMLNode> getList() {
		return list;
	}

	public void setList(List<OntoRMLNode> list) {
		this.list = list;
	}
	
}
