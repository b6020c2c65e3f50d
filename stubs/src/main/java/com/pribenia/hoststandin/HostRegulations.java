/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's checks of modeling rules, as its functions TestApply (on a MetaTest) and
 * RegulationApply (on an object, with a modeling regulation) answer them, computed from the repository.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.pribenia.hoststandin.Repository.Link;
import com.pribenia.hoststandin.Repository.Obj;

/**
 * A MetaTest is met by an object that its "_Select" query text (Query, the object being @Source) gives among its result.
 * <p>
 * RegulationApply gives a regulation application, a new object that the repository does not keep. Its
 * "ModelingRuleApplication"s are those of the rules of the regulation (the Modeling Rules whose Modeling Regulation it is)
 * that apply to the object and that no other rule of the regulation conditions (Conditionning Modeling Rule). A rule
 * applies to an object of one of its Ruled MetaClasses (or of a sub-metaclass) that meets its Filtering MetaTests. A rule
 * application carries the rule's Name, Rule Description, Rule Level, Logical Operator and id (Idabs), and the regulation's
 * id (Regulation); it is Validated "OK" when the object meets the rule's Implementing MetaTests (each of them, or one
 * where the Logical Operator is "O"; a rule with none is met), else "ERR", with the rule's When Rule Is Not Valid (its
 * display) as its RuleDiagnostic. Its "MetaTestApplication"s are the implementing tests (Name, Validated); its
 * "ChildModelingRuleApplication"s, when it is met, the applications of the rules it conditions (Conditionned Modeling
 * Rule). The "ChildControledObject"s are the objects that the object is linked to (the rules propagate along its links),
 * each with its Name, MetaClass (id), Idabs and its own "ModelingRuleApplication"s of the regulation.
 */
final class HostRegulations {

	private static final String MODELING_RULE = "blYZhvOu0910", RULE_REGULATION = "gaTih(RM1n90", RULED_METACLASS = "jlsZUOPu0rH0";
	private static final String IMPLEMENTING_TEST = "A(mXghu51PY0", FILTERING_TEST = "rymXkiu51ne0", CONDITIONNING = "f)mX4Ov51vr0", CONDITIONNED = "g)mX4Ov51zr0";
	private static final String RULE_DESCRIPTION = "Sts8Kcqg1D80", RULE_LEVEL = "ruKar5Pu0z20", NOT_VALID = "vxKaP7Pu0z80", LOGICAL_OPERATOR = "jrNreQTN(800";
	// the result's attributes and legs, by the ids the reports read
	private static final String NAME = "ZIW(ocanK9e3", VALIDATED = "NGW(23cnKzi3", DESCRIPTION = "nIW(5ncnKfj3", IDABS = "DHW(dbanKTd3", REGULATION = "1JW(cucnKPm3";
	private static final String DIAGNOSTIC = "rHW(ppcnK1l3", METACLASS = "WGW(8yanKDg3";
	private static final String RULE_APPLICATION = "0GW(EzcnKnn3", CHILD_RULE_APPLICATION = "uHW(IxcnK5n3", TEST_APPLICATION = "5GW(71dnKTo3", CONTROLED_OBJECT = "FGW(4qanKXf3";

	private HostRegulations() {
	}

	/** TestApply(object) on a MetaTest. */
	static boolean test(HostObject metaTest, Object object) {
		HostObject o = metaTest.root().objectOf(object);
		if (!o.exists() || !metaTest.exists())
			return false;
		for (HostObject found : new Query(metaTest.root(), metaTest.obj.props.getOrDefault(Repository.SELECT, ""), o.obj).run())
			if (found.obj == o.obj)
				return true;
		return false;
	}

	/** RegulationApply(regulation) on an object. */
	static HostObject apply(HostObject object, Object regulation) {
		Repository r = object.repo();
		HostObject reg = object.root().objectOf(regulation);
		List<Obj> rules = new ArrayList<>();
		for (Obj rule : r.extent(MODELING_RULE))
			if (reg.exists() && HostSets.linked(rule, RULE_REGULATION).contains(reg.obj))
				rules.add(rule);
		Obj result = detached(r, "Regulation application");
		if (object.exists()) {
			applications(object, reg, rules, result);
			Set<Obj> linked = new LinkedHashSet<>();
			for (Link l : object.obj.links)
				if (l.target != object.obj)
					linked.add(l.target);
			for (Obj target : linked) {
				Obj controled = detached(r, target.props.getOrDefault(Repository.NAME, ""));
				controled.props.put(METACLASS, target.metaclass);
				controled.props.put(IDABS, target.id);
				applications(new HostObject(object.root(), target, null, null), reg, rules, controled);
				r.link(result, CONTROLED_OBJECT, controled, new HashMap<>());
			}
		}
		return new HostObject(object.root(), result, null, null);
	}

	/** Links to owner the applications of the rules that apply to the object and that no rule of the regulation conditions. */
	private static void applications(HostObject object, HostObject reg, List<Obj> rules, Obj owner) {
		for (Obj rule : rules) {
			boolean conditioned = false;
			for (Obj by : HostSets.linked(rule, CONDITIONNING))
				conditioned |= rules.contains(by);
			if (!conditioned)
				apply(object, reg, rules, rule, owner, RULE_APPLICATION);
		}
	}

	/** The application of a rule to the object, linked to owner through leg, when the rule applies to it. */
	private static void apply(HostObject object, HostObject reg, List<Obj> rules, Obj rule, Obj owner, String leg) {
		Repository r = object.repo();
		boolean ruled = false, filtered = true;
		for (Obj mc : HostSets.linked(rule, RULED_METACLASS))
			ruled |= r.isA(object.obj.metaclass, mc.id);
		for (Obj test : HostSets.linked(rule, FILTERING_TEST))
			filtered &= test(new HostObject(object.root(), test, null, null), object);
		if (!ruled || !filtered)
			return;
		HostObject ruleObject = new HostObject(object.root(), rule, null, null);
		Obj application = detached(r, ruleObject.prop(Repository.NAME));
		for (String[] copy : new String[][] { { DESCRIPTION, RULE_DESCRIPTION }, { RULE_LEVEL, RULE_LEVEL }, { LOGICAL_OPERATOR, LOGICAL_OPERATOR } })
			application.props.put(copy[0], ruleObject.prop("~" + copy[1]));
		application.props.put(IDABS, rule.id);
		application.props.put(REGULATION, reg.id);
		boolean or = "O".equals(ruleObject.prop("~" + LOGICAL_OPERATOR)), met = !or;
		List<Obj> tests = HostSets.linked(rule, IMPLEMENTING_TEST);
		for (Obj test : tests) {
			boolean passed = test(new HostObject(object.root(), test, null, null), object);
			met = or ? met || passed : met && passed;
			Obj testApplication = detached(r, test.props.getOrDefault(Repository.NAME, ""));
			testApplication.props.put(VALIDATED, passed ? "OK" : "ERR");
			r.link(application, TEST_APPLICATION, testApplication, new HashMap<>());
		}
		met |= tests.isEmpty();
		application.props.put(VALIDATED, met ? "OK" : "ERR");
		if (!met)
			application.props.put(DIAGNOSTIC, String.valueOf(ruleObject.getProp("~" + NOT_VALID, "Display")));
		else
			for (Obj child : HostSets.linked(rule, CONDITIONNED))
				if (rules.contains(child))
					apply(object, reg, rules, child, application, CHILD_RULE_APPLICATION);
		r.link(owner, leg, application, new HashMap<>());
	}

	/** A new object of the result, named, that the repository does not keep. */
	private static Obj detached(Repository r, String name) {
		Obj o = new Obj(r.id64(r.nextBits()), null);
		o.props.put(Repository.NAME, name);
		o.props.put(NAME, name);
		return o;
	}
}
