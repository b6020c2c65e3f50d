package com.pribenia.modeling.workflowengine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/** The workflow jobs run from the start on the workflow repository file; reads of what they changed. */
abstract class WorkflowJobTest {

	static final String REPOSITORY = "src/test/resources/workflow-repository.json";
	static final String SCRIPT = "com.pribenia.hoststandin.WorkflowScript";
	static final File OUTBOX = new File("target/workflow-host/outbox");

	MegaRoot root;

	@BeforeEach
	void open() throws IOException {
		root = Repository.open(REPOSITORY);
		for (File f : OUTBOX.exists() ? OUTBOX.listFiles() : new File[0])
			f.delete();
	}

	/** A script of WorkflowScript, as the host starts it. */
	String script(String method, String... args) throws Exception {
		String[] all = new String[args.length + 1];
		all[0] = "root";
		System.arraycopy(args, 0, all, 1, args.length);
		return (String) Start.macro(root, SCRIPT, method, all);
	}

	String trigger(String subject, String transition, String user) throws Exception {
		return script("trigger", subject, transition, user, "null", "null", "null", "null");
	}

	MegaObject object(String id) {
		return root.getObjectFromID(id);
	}

	/** The (base) workflow instance of a subject. */
	MegaObject instance(String subject) {
		return object(subject).getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]").get(1);
	}

	/** The current status instance of a subject's workflow instance: the one with no next. */
	MegaObject current(String subject) {
		for (MegaObject si : instance(subject).getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]"))
			if (!si.getCollection("~r4uI5WbqJ5dT[Next Workflow Status Instance Base]").get(1).exists())
				return si;
		return object("");
	}

	/** The next transition instance of a status instance for a transition. */
	static MegaObject next(MegaObject statusInstance, String transition) {
		for (MegaObject next : statusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]"))
			if (next.getCollection("~G4uINsbqJ9RU[Workflow Transition]").get(1).sameID(transition))
				return next;
		return statusInstance.getRoot().getObjectFromID("");
	}

	static String name(MegaCollection collection) {
		return collection.get(1).getProp("~210000000900[Name]");
	}

	/** The texts the host's mail sender and notifications wrote to the outbox, by kind ("mail", "notification"). */
	static List<String> outbox(String kind) throws IOException {
		List<String> texts = new ArrayList<>();
		for (File f : OUTBOX.exists() ? OUTBOX.listFiles() : new File[0])
			if (f.getName().startsWith(kind))
				texts.add(Files.readString(f.toPath(), StandardCharsets.UTF_8));
		return texts;
	}
}
