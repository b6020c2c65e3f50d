/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macros of exchange and balance utilities, which the exchange reports call
 * for the elements at the ends of an exchange (GetSourceColl, GetTargetColl) and for the objects playing a
 * role (ObjectPlayingARoleGlobalFunctionJAVA); bound to their macro ids in the repository file.
 */
package com.pribenia.hoststandin;

import java.util.Map;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The ends of an exchange (a message, message flow, interaction, channel…): the objects linked to it
 * through the leg that the repository file's "resources" entry names for its metaclass, under
 * "GetSourceColl" and "GetTargetColl" ({"GetSourceColl": {"Message": "~leg…"}}); the objects playing a
 * role: those linked to it through the leg named for its metaclass under
 * "ObjectPlayingARoleGlobalFunctionJAVA" (whatever the exchanged element and the options).
 */
public class ExchangeEnds {

	public MegaCollection GetSourceColl(MegaRoot root, MegaObject exchange) {
		return ends(root, exchange, "getsourcecoll\n");
	}

	public MegaCollection GetTargetColl(MegaRoot root, MegaObject exchange) {
		return ends(root, exchange, "gettargetcoll\n");
	}

	public MegaCollection ObjectPlayingARoleGlobalFunctionJAVA(MegaObject role, MegaObject element, boolean source, boolean b2, boolean b3) {
		return ends(role.getRoot(), role, "objectplayingaroleglobalfunctionjava\n");
	}

	private static MegaCollection ends(MegaRoot root, MegaObject exchange, String function) {
		Repository r = ((HostRoot) root).repository;
		MegaCollection ends = root.getSelection("");
		HostObject x = (HostObject) exchange.getType(null);
		for (Map.Entry<String, String> e : r.resources.entrySet())
			if (e.getKey().startsWith(function) && x.exists() && r.isA(x.obj.metaclass, r.metaclassOf(e.getKey().substring(function.length()))))
				ends.insert(exchange.getCollection(e.getValue()));
		return ends;
	}
}
