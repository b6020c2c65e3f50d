/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "Conflict Detection For Master Plan", which the Gantt renderers call
 * to show the conflicts of master plans; bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.List;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * A conflict of a master plan is an object valid within two of the plan's time periods that overlap (by
 * their computed dates): it spans the overlap. NumOfConflicts(ForCollection) finds the conflicts of a plan
 * (of plans), which the GetElementOfConflict… functions then read by index from 0.
 */
public class PlanConflicts {

	private static final String PERIODS = "~jBkX7VOo5b20[Time Period]", VALID = "~XChrYpDo4ni0[Object Valid Within The Period]",
			NAME = "~Z20000000D60[Short Name]";

	/** Each conflict: its object, start, end, text. */
	private final List<Object[]> conflicts = new ArrayList<>();

	public short NumOfConflicts(MegaObject plan) {
		conflicts.clear();
		find(plan);
		return (short) conflicts.size();
	}

	public short NumOfConflictsForCollection(MegaCollection plans) {
		conflicts.clear();
		for (MegaObject plan : plans)
			find(plan);
		return (short) conflicts.size();
	}

	public String GetMessageIfNoConflict(MegaObject plan) {
		return "No conflict in " + plan.getProp(NAME) + ".";
	}

	public MegaObject GetElementOfConflictObjectSource(int i) {
		return (MegaObject) conflicts.get(i)[0];
	}

	public Double GetElementOfConflictStartDate(int i) {
		return (Double) conflicts.get(i)[1];
	}

	public Double GetElementOfConflictEndDate(int i) {
		return (Double) conflicts.get(i)[2];
	}

	public String GetElementOfConflictTextToDisplay(int i) {
		return (String) conflicts.get(i)[3];
	}

	private void find(MegaObject plan) {
		List<MegaObject> periods = new ArrayList<>();
		for (MegaObject period : plan.getCollection(PERIODS))
			periods.add(period);
		for (int i = 0; i < periods.size(); i++)
			for (int j = i + 1; j < periods.size(); j++) {
				MegaObject a = periods.get(i), b = periods.get(j), object = a.getCollection(VALID).get(1);
				Double startA = date(a, MasterPlanDates.START), endA = date(a, MasterPlanDates.END), startB = date(b, MasterPlanDates.START), endB = date(b, MasterPlanDates.END);
				if (object.exists() && object.sameID(b.getCollection(VALID).get(1).getID()) && startA != null && startB != null && endA != null && endB != null
						&& startA < endB && startB < endA)
					conflicts.add(new Object[] { object.getType(null), Math.max(startA, startB), Math.min(endA, endB),
							object.getProp(NAME) + ": " + a.getProp(NAME) + " and " + b.getProp(NAME) + " overlap." });
			}
	}

	private static Double date(MegaObject period, String attribute) {
		return (Double) period.getProp(attribute, "Internal");
	}
}
