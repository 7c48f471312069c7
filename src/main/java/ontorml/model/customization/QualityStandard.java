/*
 * The product quality characteristics of ISO/IEC 25010 and their sub-characteristics (spaces and
 * hyphens written as "_"), offered as quality proposals in the refinement dialogs.
 */
package ontorml.model.customization;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QualityStandard {

	/** Quality to its sub-qualities. */
	public static Map<String, String[]> mpQltHierachy = new HashMap<String, String[]>();

	static {
		mpQltHierachy.put("Functional_suitability", new String[] { "Functional_completeness",
				"Functional_correctness", "Functional_appropriateness" });
		mpQltHierachy.put("Performance_efficiency", new String[] { "Time_behaviour", "Resource_utilization",
				"Capacity" });
		mpQltHierachy.put("Compatibility", new String[] { "Co_existence", "Interoperability" });
		mpQltHierachy.put("Usability", new String[] { "Appropriateness_recognizability", "Learnability",
				"Operability", "User_error_protection", "User_interface_aesthetics", "Accessibility" });
		mpQltHierachy.put("Reliability", new String[] { "Maturity", "Availability", "Fault_tolerance",
				"Recoverability" });
		mpQltHierachy.put("Security", new String[] { "Confidentiality", "Integrity", "Non_repudiation",
				"Accountability", "Authenticity" });
		mpQltHierachy.put("Maintainability", new String[] { "Modularity", "Reusability", "Analysability",
				"Modifiability", "Testability" });
		mpQltHierachy.put("Portability", new String[] { "Adaptability", "Installability", "Replaceability" });
	}

	/**
	 * Returns a new set, which the caller may change, of every characteristic and
	 * sub-characteristic.
	 */
	public static Set<String> getStandardQualityTypes() {
		Set<String> types = new HashSet<String>(mpQltHierachy.keySet());
		for (String[] subs : mpQltHierachy.values()) {
			for (String s : subs) {
				types.add(s);
			}
		}
		return types;
	}
}
