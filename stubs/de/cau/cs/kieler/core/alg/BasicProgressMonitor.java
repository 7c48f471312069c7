/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.alg.BasicProgressMonitor (KIELER is not served): a progress
 * monitor that reports nothing; the layout behind the stand-in uses ELK's own monitor.
 */
package de.cau.cs.kieler.core.alg;

public class BasicProgressMonitor implements IKielerProgressMonitor {
}
