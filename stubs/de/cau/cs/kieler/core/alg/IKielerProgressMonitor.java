/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.alg.IKielerProgressMonitor (KIELER is not served): the type
 * of the progress monitor handed to a layout provider.
 */
package de.cau.cs.kieler.core.alg;

public interface IKielerProgressMonitor {
}
