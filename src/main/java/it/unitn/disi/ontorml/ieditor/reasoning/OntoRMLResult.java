/*
 * Holds one reasoning outcome, made of a strategy, an integer weight, a standard deviation, a set
 * of strategy ids and a float map keyed by long, and defines how outcomes sort. The static
 * MAKE_DECISION flag picks the order at compare time: 0 compares weight first, and any other value
 * compares stdev first. All comparisons in one sort should therefore see the same flag value.
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import java.util.Map;
import java.util.Set;

public class OntoRMLResult implements Comparable {
	private int[] strategy = null;
	private int weight;
	private double stdev;
	private Set<Integer> rstrategy = null;
	private Map<Long, Float> sat = null;

	/**
	 * This flag is public and shared by every instance, so changing it switches the ordering for
	 * all later sorts.
	 */
	public static int MAKE_DECISION = 0;
	
	public OntoRMLResult() {
		
	}

	/**
	 * The float stdev is widened to double. rstrategy and sat stay null, so asString would throw
	 * on such an instance.
	 */
	public OntoRMLResult(int[] strategy, int weight, float stdev) {
		this.strategy = strategy;
		this.weight = weight;
		this.stdev = stdev;
	}

	public OntoRMLResult(int[] strategy, int weight, double stdev, Set<Integer> rstrategy, Map<Long, Float> sat) {
		this.strategy = strategy;
		this.weight = weight;
		this.stdev = stdev;
		this.rstrategy = rstrategy;
		this.sat = sat;
	}

	

	public int[] getStrategy() {
		return strategy;
	}

	public void setStrategy(int[] strategy) {
		this.strategy = strategy;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public double getStdev() {
		return stdev;
	}

	public void setStdev(double stdev) {
		this.stdev = stdev;
	}

	public Set<Integer> getRstrategy() {
		return rstrategy;
	}

	public void setRstrategy(Set<Integer> rstrategy) {
		this.rstrategy = rstrategy;
	}

	public Map<Long, Float> getSat() {
		return sat;
	}

	public void setSat(Map<Long, Float> sat) {
		this.sat = sat;
	}

	/**
	 * Prints one tab-separated line to standard output: rstrategy in brackets with spaces between
	 * values, the weight, a bracketed section for sat, then stdev. Both rstrategy and sat must be
	 * non-null.
	 */
	public void asString() {
		String space = " ";
		String tab = "\t";
		int k = 0;
		System.out.print("[");
		for (Integer i : rstrategy) {

			System.out.print(i);
			if (k < rstrategy.size() - 1)
				System.out.print(space);
			k++;
		}
		System.out.print("]" + tab + weight + tab);

		k = 0;
		System.out.print("[");
		for (Long l : sat.keySet()) {

			System.out.print(l + "=" + sat.get(l));
			if (k < sat.size() - 1)
				System.out.print(", ");
			k++;
		}
		System.out.print("]");
		System.out.println(tab + stdev);
	}

	public static void main(String[] args) {

	}
	
	/**
	 * For these sort action, the return values correspond to
	 * 
	 * -1 this is less than parameter
	 *  0 this is equal to parameter
	 *  1 this is more than parameter
	 *  
	 */
	@Override
	public int compareTo(Object o) {
		OntoRMLResult r = (OntoRMLResult) o;
		if (MAKE_DECISION == 0) 
			return this.sortWithCostPrior(r);
		else
			return this.sortWithDeviationPrior(r);
	}
	
	/**
	 * Orders by stdev, treating differences within 1e-10 as equal, and only then by weight. For
	 * example, stdev 0.2 against 0.5 gives -1 whatever the weights are.
	 */
	private int sortWithDeviationPrior(OntoRMLResult r) {
		// the difference threshold, if less than this value then they are considered the same
		double threshold = 0.0000000001;
		double stdiff = this.stdev - r.stdev;
		int wtdiff = 0;
		
		if (stdiff < -threshold) {
				return -1;
		} else if (stdiff > threshold) {
			return 1;
		} else {
			wtdiff = this.weight - r.weight;
			if (wtdiff < 0) {
				return -1;
			} else if (wtdiff > 0) {
				return 1;
			} else {
				return 0;
			} 
		}
	}
	
	/**
	 * Orders by weight, and falls back to stdev with the same 1e-10 tolerance only when the
	 * weights are equal. Weight 3 against 5 gives -1 even if its stdev is larger.
	 */
	private int sortWithCostPrior(OntoRMLResult r) {
		// the difference threshold, if less than this value then they are considered the same
		double threshold = 0.0000000001;
		double stdiff = this.stdev - r.stdev;
		int wtdiff = this.weight - r.weight;
		
			if (wtdiff < 0) {
				return -1;
			} else if (wtdiff > 0) {
				return 1;
			} else {
				if (stdiff < -threshold) {
					return -1;
				} else if (stdiff > threshold) {
					return 1;
				} else {
					return 0;
				}
		}
	}
}
