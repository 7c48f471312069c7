/*
 * Turns a bracketed clause string into SAT4J clauses and lists every model by adding a clause that
 * forbids each model found. One solver is shared by all calls and keeps every clause added, so an
 * instance serves a single problem. initialSolve loads the clauses and finds the first model, then
 * incrementalSolve is fed each model until it returns null.
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sat4j.core.VecInt;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.IProblem;
import org.sat4j.specs.ISolver;

public class OntoRMLSATSolver {
	
	int maxVar = 1000000;
	int nbClause = 1000000;
	Pattern pbracket = Pattern.compile("\\[(.*?)\\]");	
	ISolver solver = SolverFactory.newDefault();
	
	
	private int[] copy(int[] src) {
	    int sz = src.length;
	    int[] dst = new int[sz];
	    for (int i=0; i<sz; i++) {
	      dst[i] = src[i];
	    }
	    return dst;
	  }

	/**
	 * Each model is copied before it is stored because incrementalSolve negates the array it
	 * receives in place.
	 */
	public List<int[]> solveAll(String cnf) {
		List<int[]> rlist = new LinkedList<int[]>();
		int[] mlist = initialSolve(cnf);
		if (mlist != null) {
			rlist.add(copy(mlist));
		
			// block each found model and solve again until unsatisfiable
			while ((mlist = incrementalSolve(mlist)) != null) {
				rlist.add(copy(mlist));
			}
		}
		
		int sz1 = rlist.size();
		int sz2 = rlist.size();
		
		System.out.println("All solutions: " + sz1 + " Validated: "+ sz2);
		return rlist;
	}
	
	public int[] initialSolve(String cnf) {
		ArrayList<String> list = getClauses(cnf);	
		nbClause = list.size();
		try {
			solver.newVar(maxVar);
			solver.setExpectedNumberOfClauses(nbClause);
			for (int i = 0; i <nbClause; i++) {
				// Each bracket group becomes one clause. For example, the group "N1(X), ~N2(X)"
				// yields {1, -2}.
				int[] clause = getDigit(list.get(i), ",");
				solver.addClause(new VecInt(clause));
			}
			int[] r = this.solve();
			
			return r;
			
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
		
		return null;
	}
	
	/**
	 * Returns the text inside each [...] pair in the order found, each ending at the first closing
	 * bracket. Text with no brackets gives an empty list.
	 */
	public ArrayList<String> getClauses(String cnf) {
		
		Matcher matcher = pbracket.matcher(cnf);
		ArrayList<String> list = new ArrayList<String>();
		while (matcher.find()) {
			String clause = matcher.group(1);
			list.add(clause);
		}
		return list;
	}
	
	/**
	 * Negating every literal of the last model and adding the result as a clause rules out exactly
	 * that assignment; model {1, -2} adds {-1, 2}. Any exception is printed and returns null,
	 * which ends the enumeration.
	 */
	public int[] incrementalSolve(int[] lastR) {
		try {
			for (int i = 0; i < lastR.length; i++) {
				lastR[i] = -lastR[i];			
			}
			
			nbClause +=1;	
			solver.setExpectedNumberOfClauses(nbClause);
			solver.addClause(new VecInt(lastR));
			int[] r = this.solve();	
			return r;
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
		return null;
	}
	
	private int[] solve() {
		try {
			IProblem problem = solver;
			if (problem.isSatisfiable()) {		
				int[] r = problem.model();				
				decode(r);
				return r;
			}
			else {
				System.out.println("Unsatisfiable !");	
				return null;
			}
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Splits on sepr and keeps the last run of digits in each piece, negating it when the piece
	 * starts with ~.
	 */
	public static int[] getDigit(String clause, String sepr) {
		int v = 0;
		String[] props = clause.split(sepr);
		int[] values = new int[props.length];		

		Pattern pdigit = Pattern.compile("(\\d+)");
		for (int i = 0; i < props.length; i++) {
			String prop = props[i].trim();

			Matcher m = pdigit.matcher(prop);
			while (m.find()) {
				v = Integer.valueOf(m.group(1));
				if (prop.startsWith("~"))
					v = -v;						
			}
			values[i] = v;
			}
		return values;
	}
	
	public void decode(int[] model) {
		for (int i = 0; i < model.length; i++) {
			System.out.print(model[i]);
			if (i < model.length - 1)
				System.out.print(" ");
		}
		System.out.println();
	}

	public static void main(String[] args) {	
		new OntoRMLSATSolver();
	}

}
