/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "Analysis.Export.Macro", the generation context of a document export,
 * which Analysis.PDFGenerate takes, generates with and releases; bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

import com.pribenia.modeling.api.util.MegaGenerationContext;

/** A generation context in the document (RTF) generation mode, on the work folder as the start's context is. */
public class ExportContext extends MegaGenerationContext {

	public ExportContext() {
		super(null);
	}

	/** Stands on a new generation context of the root (HostPages.bind calls it when the host makes the macro). */
	ExportContext on(HostRoot root) {
		basedObj = HostFunctions.generationContext(root).set("GenerationMode", MegaWebGenerationMode.MEGAWEBGENERATIONMODE_RTF);
		return this;
	}
}
