/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's "Timesheet Elements Toolbox" macro, which the supervision reports call by
 * id, computing from the repository's planned projects and timesheets.
 */
package com.pribenia.hoststandin;

import java.util.Calendar;
import java.util.Date;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Worked hours are those of the timesheets: a timesheet (its "Week Start Date" a Monday) holds elements,
 * each with the hours of Monday to Friday and the planned task it is for (leg "Timesheet Task"). The
 * remaining hours of a task (its "Remaining") are spread evenly over the working days (Monday to Friday)
 * from the reference date, or the task's start when later, to its end. Periods count whole days, both
 * ends included.
 */
public class TimesheetToolbox {

	static final String PLANNED_PROJECT = "~h(79GtLFJHnD[Planned Project]", PLANNED_TASK = "~Jy79ZuLFJT2E[Planned Task]";
	static final String COMPONENT = "~TQM55YHiJHN3[Component]", AGGREGATION_OF = "~SQM55YHiJDN3[Aggregation of]";
	static final String ASSIGNED_RESOURCE = "~Lmc07C0IJD)3[Assigned Resource]", GROUP_PERSON = "~jLhfPWgJJjND[Person (System)]";
	static final String TIMESHEETS = "~OVcZn4fFJbs9[Timesheet]", TIMESHEET = "~BTcZq3fFJfn9[Timesheet]", ELEMENTS = "~CScZY9fFJf6A[Timesheet Element]";
	static final String TASK_OF_ELEMENT = "Timesheet Task", WEEK_START = "~C64dN2wHJLT2[Week Start Date]";
	static final String START = "~lNzKpdgGJv4I[Start Date]", END = "~iKzKvdgGJL8I[End Date]", REMAINING = "~PNohC2RaJnQE[Remaining]";
	static final String PERSON_ASSIGNMENT = "~gCr81RIpErMH[Person Assignment]", ASSIGNED_PERSON = "~L2000000Ca80[Assigned Person]";
	static final String[] DAYS = { "~e74d5GwHJrx2[Monday Worked Hours]", "~l44dOGwHJ5)2[Tuesday Worked Hours]", "~j54dXGwHJL23[Wednesday Worked Hours]",
			"~f64dfGwHJb53[Thursday Worked Hours]", "~f74drGwHJr83[Friday Worked Hours]" };

	/** The planned tasks of a project: its components, and theirs, that are planned tasks. */
	public MegaCollection GetPlannedTasks(MegaObject project) {
		MegaCollection tasks = project.getRoot().getSelection("");
		addTasks(project, tasks);
		return tasks;
	}

	private static void addTasks(MegaObject element, MegaCollection tasks) {
		for (MegaObject component : element.getCollection(COMPONENT)) {
			if (component.getClassObject().sameID(PLANNED_TASK))
				tasks.insert(component);
			addTasks(component, tasks);
		}
	}

	/** The hours worked on a task in a period, by everyone. */
	public Double GetWorked(MegaObject task, Date begin, Date end) {
		return worked(task.getRoot().getCollection(TIMESHEET), task, begin, end);
	}

	/** The hours a person worked on a task in a period. */
	public Double GetPersonWorked(MegaObject person, MegaObject task, Date begin, Date end) {
		return worked(person.getCollection(TIMESHEETS), task, begin, end);
	}

	private static Double worked(MegaCollection timesheets, MegaObject task, Date begin, Date end) {
		double hours = 0;
		for (MegaObject timesheet : timesheets) {
			Date monday = (Date) timesheet.getProp(WEEK_START, "Internal");
			for (MegaObject element : timesheet.getCollection(ELEMENTS))
				if (monday != null && element.getCollection(TASK_OF_ELEMENT).get(task).exists())
					for (int day = 0; day < DAYS.length; day++)
						if (within(add(monday, day), begin, end))
							hours += number(element.getProp(DAYS[day]));
		}
		return hours;
	}

	/** The remaining hours of a task that fall in a period, counted from a reference date. */
	public Double GetRemaining(MegaObject task, Date begin, Date end, Date reference) {
		Date start = (Date) task.getProp(START, "Internal"), finish = (Date) task.getProp(END, "Internal");
		if (start == null || finish == null)
			return 0.0;
		Date from = day(reference).after(day(start)) ? reference : start;
		double days = workingDays(from, finish);
		Date overlapBegin = day(begin).after(day(from)) ? begin : from, overlapEnd = day(end).before(day(finish)) ? end : finish;
		return days == 0 ? 0.0 : number(task.getProp(REMAINING)) * workingDays(overlapBegin, overlapEnd) / days;
	}

	/** A person's share of the remaining hours of a task: all of them when the person is its resource, an equal share when the person is in its resource group. */
	public Double GetPersonRemaining(MegaObject person, MegaObject task, Date begin, Date end, Date reference) {
		MegaObject resource = task.getCollection(ASSIGNED_RESOURCE).get(1);
		if (resource.sameID(person.getID()))
			return GetRemaining(task, begin, end, reference);
		MegaCollection members = resource.exists() ? resource.getCollection(GROUP_PERSON) : task.getRoot().getSelection("");
		return members.get(person).exists() ? GetRemaining(task, begin, end, reference) / members.size() : 0.0;
	}

	/** The working days (Monday to Friday) of a period. */
	public Double WorkingDays(MegaObject resource, Date begin, Date end) {
		return workingDays(begin, end);
	}

	/** The user option Timesheet / Working Hours Per Day ("" when it is not set). */
	public String GetWorkingHoursPerDay(MegaRoot root) {
		return root.currentEnvironment().getUserOption("Timesheet", "Working Hours Per Day");
	}

	/** The persons expected to approve a timesheet: for each project worked on, the person of its first person assignment. */
	public MegaCollection GetExpectedApprovers(MegaObject timesheet) {
		MegaCollection approvers = timesheet.getRoot().getSelection("");
		for (MegaObject element : timesheet.getCollection(ELEMENTS)) {
			MegaObject project = GetTaskProject(element);
			MegaObject approver = project == null ? null : project.getCollection(PERSON_ASSIGNMENT).get(1).getCollection(ASSIGNED_PERSON).get(1);
			if (approver != null && approver.exists() && !approvers.get(approver).exists())
				approvers.insert(approver);
		}
		return approvers;
	}

	/** The planned project that a timesheet element's task belongs to, or null. */
	public MegaObject GetTaskProject(MegaObject element) {
		MegaObject o = element.getCollection(TASK_OF_ELEMENT).get(1);
		while (o.exists() && !o.getClassObject().sameID(PLANNED_PROJECT))
			o = o.getCollection(AGGREGATION_OF).get(1);
		return o.exists() ? o : null;
	}

	/** The common part of two periods (its first and last day), or null when they do not meet. */
	public Object GetOverlapPeriod(Date begin1, Date end1, Date begin2, Date end2) {
		if (begin1 == null || end1 == null || day(end1).before(day(begin2)) || day(end2).before(day(begin1)))
			return null;
		return new Date[] { begin1.after(begin2) ? begin1 : begin2, end1.before(end2) ? end1 : end2 };
	}

	private static double workingDays(Date begin, Date end) {
		int days = 0;
		for (Date d = day(begin); !d.after(day(end)); d = add(d, 1)) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				days++;
		}
		return days;
	}

	private static boolean within(Date d, Date begin, Date end) {
		return !day(d).before(day(begin)) && !day(d).after(day(end));
	}

	private static Date day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Date add(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	private static double number(String text) {
		return text.isEmpty() ? 0 : Double.parseDouble(text);
	}
}
