/*
 * Stand-in for KIELER's layout option type (de.cau.cs.kieler.core.properties; KIELER is not served): names
 * the Eclipse ELK options a value is handed on to. Enum values go to the ELK enum constant of the same name,
 * numbers to ELK's Double options as doubles. An option without ELK counterpart is kept but has no effect.
 */
package de.cau.cs.kieler.core.properties;

import org.eclipse.elk.graph.properties.IProperty;
import org.eclipse.elk.graph.properties.IPropertyHolder;

public class Property<T> {

	private final IProperty<?>[] elkOptions;

	public Property(IProperty<?>... elkOptions) {
		this.elkOptions = elkOptions;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void applyTo(IPropertyHolder holder, Object value) {
		for (IProperty option : elkOptions) {
			Object elkDefault = option.getDefault();
			Object elkValue = value;
			if (value instanceof Enum && elkDefault instanceof Enum) {
				elkValue = Enum.valueOf(((Enum) elkDefault).getDeclaringClass(), ((Enum<?>) value).name());
			} else if (value instanceof Number && elkDefault instanceof Double) {
				elkValue = ((Number) value).doubleValue();
			}
			holder.setProperty(option, elkValue);
		}
	}
}
