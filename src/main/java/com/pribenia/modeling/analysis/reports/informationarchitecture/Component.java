/*
 * Builds a one-level tree over repository objects. Each Component wraps one MegaObject, points to
 * the Component that owns it and keeps a list of child Components. It also holds two collections
 * that are only read and written through accessors. addParentAndSubComponent fills the child list,
 * but only when the wrapped object's class is a subclass of the composite classifier metaclass.
 */
package com.pribenia.modeling.analysis.reports.informationarchitecture;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Component {
	private MegaObject composite;
	private Component parentComposite;
	/**
	 * Starts empty in the constructor; the setter swaps the list object itself rather than its
	 * contents.
	 */
	private ArrayList<Component> aSubComponents;
	private MegaCollection realizers;
	private MegaCollection realizationOf;

	public Component(MegaObject composite) {
		this.composite = composite;

		aSubComponents = new ArrayList<Component>();
	}

	public MegaObject getComposite() {
		return this.composite;
	}

	public void setComposite(MegaObject composite) {
		this.composite = composite;
	}

	public Component getParentComposite() {
		return this.parentComposite;
	}

	public void setParentComposite(Component parentComposite) {
		this.parentComposite = parentComposite;
	}

	public ArrayList<Component> getSubComponents() {
		return this.aSubComponents;
	}

	public void setSubComponents(ArrayList<Component> aSubComponents) {
		this.aSubComponents = aSubComponents;
	}

	public MegaCollection getRealizers() {
		return this.realizers;
	}

	public void setRealizers(MegaCollection realizers) {
		this.realizers = realizers;
	}

	public MegaCollection getRealizationOf() {
		return this.realizationOf;
	}

	public void setRealizationOf(MegaCollection realizationOf) {
		this.realizationOf = realizationOf;
	}
	
	 /**
	  * Children are appended to the current list and are not expanded themselves, so the tree
	  * grows one level per call. The subclass test uses the wrapped object's own repository root.
	  */
	 public void addParentAndSubComponent() {
		 MegaObject refObj = this.getComposite();
		 if (ReportParameterFactory.isSubClassOf(refObj.getClassObject().megaUnnamedField(), 
				 										"~xrY2YacAB141[Composite classifier]", refObj.getRoot())) {
			 MegaCollection nectComposites = refObj.getCollection("~wEqHSBlHGLvD[Composite Classifier - Owned Components]");
			 Iterator iterator = nectComposites.iterator();
			 while (iterator.hasNext()) {
				MegaObject ca = (MegaObject)iterator.next();
				Component cCompSub = new Component(ca.getType());
				this.aSubComponents.add(cCompSub);
				cCompSub.setParentComposite(this);
				// Each owned-component item is released once the result of its getType() is
				// wrapped and linked back to this parent.
				ca.release();
			 }
		 }
	 }
}
