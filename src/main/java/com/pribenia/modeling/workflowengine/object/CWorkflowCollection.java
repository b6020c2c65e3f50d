package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Vector;

/**
 * Base for typed workflow collections. Positions passed to item() start at 1.
 */
public abstract class CWorkflowCollection
{
	public MegaRoot m_mgRoot = null;
	/**
	 * Hold the object collection (Vector of CWorkflowObject)
	 */
	protected Vector<CWorkflowObject> m_ojCollection = null;

	/**
	 * Constructor 
	 * @wbp.parser.constructor 
	 */
	public CWorkflowCollection(MegaRoot AMegaRoot){
		m_mgRoot = AMegaRoot;
		m_ojCollection = new Vector<CWorkflowObject>();		
	}
	
	/**
	 * Constructor with MegaCollection  
	 */
	public CWorkflowCollection(MegaCollection AMegaCollection){
		// Only the root is taken from the MegaCollection; its members are not copied in.
		m_mgRoot = AMegaCollection.getRoot();
		m_ojCollection = new Vector<CWorkflowObject>();		
	}
	
	/**
	 * Returns the MEGA root
	 * @return MEGA root
	 */
	protected MegaRoot getRoot(){
		return m_mgRoot;
	}

	/**
	 * Returns the workflow objest from the specified index 
	 * @param inIndex index starting at 1
	 * @return a worflow objest from a collection
	 */
	public CWorkflowObject item(int inIndex)
	{
		// Valid positions are 1 to count(). With three items, item(3) returns the third element
		// and item(0) or item(4) returns null.
		CWorkflowObject wfObject = null;
		boolean bIsBigerThanZero = inIndex > 0;
		boolean bIsLowerThanSizeCollection = (m_ojCollection != null) && m_ojCollection.size() >= inIndex;
		if (m_ojCollection != null && (bIsBigerThanZero & bIsLowerThanSizeCollection)){
			wfObject = m_ojCollection.get(inIndex-1);
		}
		return wfObject;
	}
	
	/**
	 * Returns the workflow object of the collection having the same ID
	 * as the specified workflow object
	 * @param ojObject
	 * @return a worflow object from a collection, or null if not found
	 */
	public CWorkflowObject itemFromObject(CWorkflowObject ojObject){
		// Matches on MegaObjectID and returns the first match. ojObject must not be null.
		CWorkflowObject workflowObject = null;
		String sOjectID = ojObject.getMegaObjectID();		
		CWorkflowObject currentItem = null;
		for(int iCounter =0; iCounter < m_ojCollection.size(); iCounter++) {
			currentItem = m_ojCollection.get(iCounter);
			if (sOjectID.equals(currentItem.getMegaObjectID())){
				workflowObject = currentItem;
				break;
			}
		}
		return workflowObject;
	}
	
	/**
	 * Returns the collection size
	 * @return the collection size
	 */
	public Integer count(){
		return (m_ojCollection!=null)?m_ojCollection.size():0;
	}
	
	/**
	 * Insert a Workflow object in the collection if the collection is not null
	 * @param ojObject
	 */
	public void add(CWorkflowObject ojObject){
		if (m_ojCollection!=null) m_ojCollection.add(ojObject);
	}
	
	/**
	 * Remove a Workflow object from the collection if the collection is not null
	 * @param ojObject
	 */
	public void remove(CWorkflowObject ojObject){
		if (m_ojCollection!=null) m_ojCollection.remove(ojObject);
	}
	
	/**
	 * Insert a workflowObject collection into the current collection (this), if the parameter
	 * UniqueCheck is true it will not add duplicated object
	 * @param ojWFObjectCollection Workflow object collection to add into the current collection
	 * @param UniqueCheck 
	 * 
	 */
	public void addCollection(CWorkflowCollection ojWFObjectCollection, boolean UniqueCheck){
		boolean bAddObject = true;
		CWorkflowObject currentItem = null;
		// With UniqueCheck, each item is checked against the current content, including items
		// added earlier in this call. Duplicates inside the source therefore also collapse.
		int sizeCollection = ojWFObjectCollection.count();
		//The collection does not begin to zero but 1
		for (int iCounter=1;iCounter<=sizeCollection;iCounter++){
			currentItem = ojWFObjectCollection.item(iCounter);
			bAddObject = true;
			if (UniqueCheck)
				bAddObject = (itemFromObject(currentItem)==null);
			if (bAddObject) m_ojCollection.add(currentItem);
		}
	}
	
	/**
	 * Transform a collection in Mega Collection
	 * @return a Mega selection holding the objects of the collection
	 */
	public MegaCollection getMegaCollection(){
		// Uses the held MegaObject when present, otherwise resolves the ID with a "~" prefix.
		// Items with neither are left out.
		MegaCollection mgSelection = getRoot().getSelection("");
		String sID64;
		MegaObject meObjet;
		if (m_ojCollection!=null){
			for (int iCounter=0;iCounter<m_ojCollection.size();iCounter++){				
				meObjet = m_ojCollection.get(iCounter).getMegaObject();
				if (meObjet!=null){
					mgSelection.add(meObjet);
				}
				else{
					sID64 = m_ojCollection.get(iCounter).getMegaObjectID();
					if (sID64!= null){
						meObjet = getRoot().getObjectFromID("~"+sID64);
						if (meObjet!=null) mgSelection.add(meObjet);
					}
				}
			}
		}
		return mgSelection;
	}
}
