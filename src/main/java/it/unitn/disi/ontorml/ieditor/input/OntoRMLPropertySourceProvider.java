/*
 * Gives the Properties view a property source for the selected element. An edit part stands for
 * its model; a model object of the diagram gets a source that lists its single-valued attributes.
 * Only a node's description (as text) and its formalized flag (true/false) can be edited; the
 * others, such as id, name and type, are read-only. Anything else has no properties. A description
 * change stamps the diagram's time. The sheet entry wraps every change in a command on the editor's
 * stack, so edits can be undone.
 */
package it.unitn.disi.ontorml.ieditor.input;

import java.util.ArrayList;
import java.util.List;

import ontorml.model.OntoRMLNode;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class OntoRMLPropertySourceProvider implements IPropertySourceProvider {

	private static final String DESCRIPTION = "description"; //$NON-NLS-1$

	private static final String FORMALIZED = "formalized"; //$NON-NLS-1$

	private static final String[] BOOLEANS = { "false", "true" }; //$NON-NLS-1$ //$NON-NLS-2$

	public IPropertySource getPropertySource(Object o) {
		// The model is read directly: asking the edit part for its IPropertySource adapter would
		// come back here.
		Object model = o instanceof EditPart ? ((EditPart) o).getModel() : o;
		if (model instanceof EObject) return new ElementPropertySource((EObject) model);
		return null;
	}

	/**
	 * Property ids are the attributes themselves. The formalized flag travels as the index of its
	 * combo entry, 0 for false and 1 for true.
	 */
	static class ElementPropertySource implements IPropertySource {

		private EObject element;

		ElementPropertySource(EObject element) {
			this.element = element;
		}

		public Object getEditableValue() {
			return element;
		}

		public IPropertyDescriptor[] getPropertyDescriptors() {
			List<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
			for (EAttribute a : element.eClass().getEAllAttributes()) {
				if (a.isMany()) continue;
				if (a.getName().equals(DESCRIPTION)) {
					list.add(new TextPropertyDescriptor(a, a.getName()));
				} else if (a.getName().equals(FORMALIZED)) {
					list.add(new ComboBoxPropertyDescriptor(a, a.getName(), BOOLEANS));
				} else {
					list.add(new PropertyDescriptor(a, a.getName()));
				}
			}
			return list.toArray(new IPropertyDescriptor[list.size()]);
		}

		public Object getPropertyValue(Object id) {
			EAttribute a = (EAttribute) id;
			Object value = element.eGet(a);
			if (a.getName().equals(FORMALIZED)) return Boolean.TRUE.equals(value) ? 1 : 0;
			if (value == null) return "";
			return value;
		}

		public boolean isPropertySet(Object id) {
			return element.eIsSet((EAttribute) id);
		}

		public void resetPropertyValue(Object id) {
			EAttribute a = (EAttribute) id;
			if (!a.getName().equals(DESCRIPTION) && !a.getName().equals(FORMALIZED)) return;
			element.eUnset(a);
			if (a.getName().equals(DESCRIPTION)) {
				((OntoRMLNode) element).getDiagram().setTime(System.currentTimeMillis());
			}
		}

		public void setPropertyValue(Object id, Object value) {
			EAttribute a = (EAttribute) id;
			if (a.getName().equals(FORMALIZED)) {
				element.eSet(a, Integer.valueOf(1).equals(value));
			} else if (a.getName().equals(DESCRIPTION)) {
				element.eSet(a, value);
				// as ChangeNodeContentCommand does, so the DL query worker of the diagram is rebuilt
				((OntoRMLNode) element).getDiagram().setTime(System.currentTimeMillis());
			}
		}
	}
}
