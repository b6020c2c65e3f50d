/*
 * Collects modeling objects that start from the objects in a given collection. These are
 * applications held directly in it, applications located at its sites and their sub-sites, and
 * then applications and IT services reached through internal architecture and component links.
 * Each path query builds an ExtractionPath of class-and-link steps and puts the starting object
 * into a selection taken from the root. It then adds what the path extracts from that selection,
 * sometimes filtering by class. Higher methods compose lower ones and recompute them on every
 * call: allApplications builds on rootApplications, and allRootServices and allServices combine
 * rootServices, allApplications and retrieveAllServicesArchitecture.
 */
package com.pribenia.modeling.analysis.reports.process;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;

public class BusinessProcessAutomationAnalysisUtilities  {
	// Variable definitions
	// ====================
	private MegaRoot root;
	/**
	 * Class descriptions fetched once in the constructor; rootApplications compares each object's
	 * class ID against their IDs.
	 */
	private MegaObject ApplicationDesc;
	private MegaObject SiteDesc;
	/**
	 * The starting objects. Replacing them through the setter does not refresh root or the cached
	 * descriptions, which come from the constructor's collection.
	 */
	private MegaCollection cCollection;

	public MegaCollection getcCollection() {
		return cCollection;
	}

	public void setcCollection(MegaCollection cCollection) {
		this.cCollection = cCollection;
	}

	public BusinessProcessAutomationAnalysisUtilities(MegaCollection collection) {
		cCollection = collection;
		root = collection.getRoot();
		ApplicationDesc = root.getClassDescription("~MrUiM9B5iyM0[Application]");
		SiteDesc = root.getClassDescription("~5tUiX9B5iCT0[Site]");
	}
	
	/**
	 * The path follows a site's workstations, applications, servers and hosted technical
	 * infrastructures, and from each infrastructure its workstations, applications and servers.
	 * The filter on the Application class leaves the applications found this way.
	 */
	public MegaCollection getSiteLocalizedItems(final MegaObject site){
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~WguEcyZ(mm40[Workstation]", true, true);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~mtUiFFB5i8e3[Application]", true, true);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~1nTFyu3UlS00[Server]", true, true);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~23o)xmGY1zu0[Hosted Technical Infrastructure]", true, true);
		path.addPathItem("~B3o)45GY1r90[Technical Infrastructure]", "~y0o)gEGY1LQ0[Workstation of the Technical Infrastructure]", true, true);
		path.addPathItem("~B3o)45GY1r90[Technical Infrastructure]", "~N3o)dMGY11a0[Application of the Technical Infrastructure]", true, true);
		path.addPathItem("~B3o)45GY1r90[Technical Infrastructure]", "~c3o)UEGY1jL0[Server of the Technical Infrastructure]", true, true);

		// The site is inserted before extracting because extraction starts from the selection's
		// contents.
		MegaCollection selection = root.getSelection("");
		selection.insert(site);
		selection.insert(path.extractDataFromPath(selection, true));
		return selection.filter("~MrUiM9B5iyM0[Application]");
	}
	
	/**
	 * The result keeps the starting site along with what the path reaches through components and
	 * technical infrastructure; it is not filtered by class.
	 */
	public MegaCollection getSubSite(MegaObject site){
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~bqUiwEB5iqS3[Component]", true, true);
		path.addPathItem("~5tUiX9B5iCT0[Site]", "~23o)xmGY1zu0[Hosted Technical Infrastructure]", false, true);
		path.addPathItem("~B3o)45GY1r90[Technical Infrastructure]", "~hzaOOu6j1vJ0[Site of the Technical Infrastructure]", true, true);
		MegaCollection selection = root.getSelection("");
		selection.insert(site);
		selection.insert(path.extractDataFromPath(selection, true));
		return selection;
	}

	/**
	 * Applications are taken as they are. Sites contribute their localized applications and those
	 * of every object getSubSite returns, which includes the site itself. Objects of any other
	 * class are skipped.
	 */
	public MegaCollection rootApplications(){
		MegaCollection selection = root.getSelection("");
		for(final Iterator<MegaObject> it = cCollection.iterator(); it.hasNext();){
			final MegaObject current = it.next();
			if(current.getClassID().equals(ApplicationDesc.getID())){
				selection.insert(current);
			}else if(current.getClassID().equals(SiteDesc.getID())){
				selection.insert(getSiteLocalizedItems(current));
				MegaCollection subSites = getSubSite(current);
				for(Iterator<MegaObject> itt = subSites.iterator(); itt.hasNext();){
					MegaObject subSite = itt.next();
					selection.insert(getSiteLocalizedItems(subSite));
				}
			}
		}
		
		return selection;
	}

	public MegaCollection getApplicationsWithinInternalArchitecture(final MegaObject application){
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~MrUiM9B5iyM0[Application]", "~mi54NLnHzCj0[Application within Internal Architecture]", true, true);
		path.addPathItem("~MrUiM9B5iyM0[Application]", "~msUikEB5iGM3[Component]", true, true);

		MegaCollection selection = root.getSelection("");
		selection.insert(application);
		selection.insert(path.extractDataFromPath(selection, true));
		return selection;
	}
	
	/**
	 * Adds to the root applications what the internal-architecture and component path extracts
	 * from each of them.
	 */
	public MegaCollection allApplications(){
		MegaCollection selection = root.getSelection("");
		MegaCollection rootApplications = rootApplications();
		
		selection.insert(rootApplications);
		
		for(Iterator<MegaObject> it = rootApplications.iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(getApplicationsWithinInternalArchitecture(current));
		}
		return selection;
	}

	/**
	 * Follows services within internal architecture from the application, then from each IT
	 * service and its components. The extracted set is filtered on the IT Service class.
	 */
	public MegaCollection retrieveAllServicesArchitecture(final MegaObject application){
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~MrUiM9B5iyM0[Application]", "~qR4y1b1a)K90[Service within Internal Architecture]", true, true);
		path.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~tj54AQnHzOk0[Service within Internal Architecture]", true, true);
		path.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~huOK7E5Au810[Component]", true, true);

		MegaCollection selection = root.getSelection("");
		selection.insert(application);
		selection.insert(path.extractDataFromPath(selection, true));
		return selection.filter("~TsUiT9B5iyQ0[IT Service]");
	}
	
	/**
	 * Unites the root services with the extracted services of every application from
	 * allApplications and of every root service. Each helper call repeats its own extraction.
	 */
	public MegaCollection allServices(){
		MegaCollection selection = root.getSelection("");
		MegaCollection rootServices = allRootServices();
		selection.insert(rootServices);
		
		for(Iterator<MegaObject> it = allApplications().iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(retrieveAllServicesArchitecture(current));
		}
		for(Iterator<MegaObject> it = rootServices.iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(retrieveAllServicesArchitecture(current));
		}
		return selection;
	}
	
	/**
	 * Reads only the direct link, with no path extraction and no class filter.
	 */
	public MegaCollection retrieveServicesArchitecture(final MegaObject application){
		return application.getCollection("~qR4y1b1a)K90[Service within Internal Architecture]");
	}

	/**
	 * Gathers the direct services of every application from allApplications.
	 */
	public MegaCollection services(){
		MegaCollection selection = root.getSelection("");
		
		for(Iterator<MegaObject> it = allApplications().iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(retrieveServicesArchitecture(current));
		}
		return selection;
	}
	
	/**
	 * Besides the direct services of the root applications, this adds the Site objects from the
	 * starting collection unchanged.
	 */
	public MegaCollection rootServices(){
		MegaCollection selection = root.getSelection("");
		for(Iterator<MegaObject> it = rootApplications().iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(retrieveServicesArchitecture(current));
		}
		
		if(!cCollection.isEmpty()){
			for(Iterator<MegaObject> it = cCollection.iterator(); it.hasNext();){
				final MegaObject current = it.next();
				if(current.getClassID().equals(SiteDesc.getID()))
					selection.insert(current);
			}
		}
		
		
		return selection;
	}
	
	/**
	 * Combines rootServices with the extracted IT services of each root application, so
	 * rootApplications is computed twice per call.
	 */
	public MegaCollection allRootServices(){
		MegaCollection selection = root.getSelection("");
		for(Iterator<MegaObject> it = rootServices().iterator(); it.hasNext();){
			final MegaObject current = it.next();
			selection.insert(current);
		}
		
		for(Iterator<MegaObject> itApps = rootApplications().iterator(); itApps.hasNext();){
			final MegaObject currentApp = itApps.next();
			for(Iterator<MegaObject> it = retrieveAllServicesArchitecture(currentApp).iterator(); it.hasNext();){
				final MegaObject current = it.next();
				selection.insert(current);
			}
		}
		
		return selection;
	}
	
	/**
	 * Returns the application plus what the component link extracts from it, without filtering by
	 * class.
	 */
	public MegaCollection allSubApplications(final MegaObject application){
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem("~MrUiM9B5iyM0[Application]", "~msUikEB5iGM3[Component]", true, true);

		MegaCollection selection = root.getSelection("");
		selection.insert(application);
		selection.insert(path.extractDataFromPath(selection, true));
		return selection;
	}
}
