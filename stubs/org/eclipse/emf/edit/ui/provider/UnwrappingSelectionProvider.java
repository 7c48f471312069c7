/*
 * Stand-in for EMF's org.eclipse.emf.edit.ui.provider.UnwrappingSelectionProvider (org.eclipse.emf.edit.ui
 * is not served): hands a viewer's selection to others, e.g. context menu contributions, with every
 * wrapped element replaced by the object it wraps (AdapterFactoryEditingDomain.unwrap).
 */
package org.eclipse.emf.edit.ui.provider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class UnwrappingSelectionProvider implements ISelectionProvider {

	private final ISelectionProvider provider;

	public UnwrappingSelectionProvider(ISelectionProvider provider) {
		this.provider = provider;
	}

	@Override
	public ISelection getSelection() {
		ISelection selection = provider.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return selection;
		}
		List<Object> unwrapped = new ArrayList<>();
		for (Object element : ((IStructuredSelection) selection).toList()) {
			unwrapped.add(AdapterFactoryEditingDomain.unwrap(element));
		}
		return new StructuredSelection(unwrapped);
	}

	@Override
	public void setSelection(ISelection selection) {
		provider.setSelection(selection);
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Listeners go straight to the wrapped provider, so their events carry its still-wrapped
		// selection; EMF's class instead notifies its own listeners with the unwrapped selection.
		provider.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		provider.removeSelectionChangedListener(listener);
	}
}
