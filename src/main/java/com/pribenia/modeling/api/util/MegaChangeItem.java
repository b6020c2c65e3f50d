/*
 * Wraps a COM change-item object and exposes its attributes as typed Java getters, each forwarding
 * a named property get or function call to the held object and casting the result. The item is
 * either handed in directly or obtained by calling a function on a MegaObject. Properties and
 * Property are inner wrappers reached through properties() and Properties.item().
 * Property.description() turns a native handle into a MegaObjectProxy, returning null when there
 * is none. The casts assume the underlying call returns the expected type: a mismatch throws
 * ClassCastException, and a null result throws NullPointerException in the getters that unbox to
 * boolean or int.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.jni.MegaObjectProxy;

import java.util.Date;

/**
 * MegaChangeItem class
 */
public class MegaChangeItem {

	/**
	 * Every getter reads through this reference, so it must be non-null before any call or a
	 * NullPointerException follows.
	 */
	public MegaCOMObject basedObj;

	public MegaChangeItem(MegaCOMObject obj) {
		basedObj = obj;
	}

	public MegaChangeItem(MegaObject obj) {
		// Obtains the change item by calling a function on the given object; the result is cast,
		// so a different return type fails here with ClassCastException.
		this.basedObj = (MegaCOMObject) obj.callFunction("~Sujwsikr6T10[SaveCommand]");
	}

	/**
	 * MegaChangeItem.source.
	 */
	public MegaObject getSource() {
		return (MegaObject) this.basedObj.invokePropertyGet("getSource");
	}

	/**
	 * MegaChangeItem.isAssociation.
	 */
	public boolean isAssociation() {
		return (Boolean) this.basedObj.invokePropertyGet("isAssociation");
	}

	/**
	 * MegaChangeItem.Type.
	 */
	public String typeId() {
		// The second argument selects the form in which the value comes back; the getters here
		// pass Display or External for identifiers and Internal for dates.
		return (String) this.basedObj.invokePropertyGet("type", "Display");
	}

	/**
	 * MegaChangeItem.ID.
	 */
	public String objectId() {
		return (String) this.basedObj.invokePropertyGet("objectId", "External");
	}

	/**
	 * MegaChangeItem.MajorID.
	 */
	public String majorId() {
		return (String) this.basedObj.invokePropertyGet("majorId", "External");
	}

	/**
	 * MegaChangeItem.MinorID.
	 */
	public String minorId() {
		return (String) this.basedObj.invokePropertyGet("minorId", "External");
	}

	/**
	 * MegaChangeItem.MajorType.
	 */
	public String majorTypeId() {
		return (String) this.basedObj.invokePropertyGet("majorType", "Display");
	}

	/**
	 * MegaChangeItem.MinorType.
	 */
	public String minorTypeId() {
		return (String) this.basedObj.invokePropertyGet("minorType", "Display");
	}

	/**
	 * MegaChangeItem.Collection.
	 */
	public String collectionId() {
		return (String) this.basedObj.invokePropertyGet("collection", "Display");
	}

	/**
	 * MegaChangeItem.Location.
	 */
	public String location() {
		return (String) this.basedObj.invokePropertyGet("location", "External");
	}

	/**
	 * ChangeItem.commandNature.
	 */
	public int commandNature() {
		// Unboxed to int, so a null return from the call throws NullPointerException.
		return (Integer) this.basedObj.invokeFunction("commandNature");
	}

	/**
	 * ChangeItem.abstractionLevel.
	 */
	public int abstractionLevel() {
		return (Integer) this.basedObj.invokeFunction("abstractionLevel");
	}

	/**
	 * MegaChangeItem.modifier.
	 */
	public String modifierId() {
		return (String) this.basedObj.invokeFunction("modifier", "Display");
	}

	/**
	 * MegaChangeItem.sourceRepository.
	 */
	public String sourceRepositoryId() {
		return (String) this.basedObj.invokeFunction("sourceRepository", "Display");
	}

	/**
	 * MegaChangeItem.updateDate.
	 */
	public Date updateDate() {
		return (Date) this.basedObj.invokeFunction("updateDate", "Internal");
	}

	/**
	 * MegaChangeItem.processingDate.
	 */
	public Date processingDate() {
		return (Date) this.basedObj.invokeFunction("processingDate", "Internal");
	}

	/**
	 * MegaChangeItem.operatorId.
	 */
	public String operatorId() {
		return (String) this.basedObj.invokeFunction("operatorId", "Display");
	}

	/**
	 * MegaChangeItem.isPending.
	 */
	public boolean isPending() {
		return (Boolean) this.basedObj.invokePropertyGet("isPending");
	}

	/**
	 * MegaChangeItem.isEmbedded.
	 */
	public boolean isEmbedded() {
		return (Boolean) this.basedObj.invokePropertyGet("isEmbedded");
	}

	/**
	 * MegaChangeItem.isDeletableChecked.
	 */
	public boolean isDeletableChecked() {
		return (Boolean) this.basedObj.invokePropertyGet("isDeletableChecked");
	}

	/**
	 * MegaChangeItem.subItemsCollection. Returns the Collection ID.
	 */
	public String subItemsCollectionId() {
		return (String) this.basedObj.invokeFunction("subItemsCollectionId", "Display");
	}

	/**
	 * MegaChangeItem.Properties.
	 */
	public Properties properties() {
		Properties obj = null;
		// Returns null rather than an empty wrapper when the underlying object has no properties
		// collection.
		MegaCOMObject tmp = ((MegaCOMObject) this.basedObj.invokePropertyGet("properties"));
		if (null != tmp)
			obj = new Properties(tmp);
		return obj;
	}

	/**
	 * Change item's property collection object
	 */
	public class Properties {

		// Member
		public MegaCOMObject basedObj;

		/**
		 * Constructor.
		 */
		public Properties(MegaCOMObject obj) {
			this.basedObj = obj;
		}

		/**
		 * Count of items in the properties collection
		 */
		public int count() {
			return ((Integer) this.basedObj.invokeFunction("count")).intValue();
		}

		/**
		 * Property object
		 * 
		 * @param Object
		 *            oIndex : Object index expected to referenced item (integer based or string based).
		 */
		public Property item(Object oIndex) {
			Property obj = null;
			// The index is passed through unchanged, so it may be numeric or a string key; a null
			// result yields a null Property rather than a wrapper around nothing.
			MegaCOMObject tmp = (MegaCOMObject) this.basedObj.invokePropertyGet("item", oIndex);
			if (null != tmp)
				obj = new Property(tmp);
			return obj;
		}
	}

	/**
	 * Property of the item
	 */
	public class Property {

		// Member
		public MegaCOMObject basedObj;

		/**
		 * Constructor.
		 */
		public Property(MegaCOMObject obj) {
			this.basedObj = obj;
		}

		/**
		 * Property value
		 */
		public String value() {
			return (String) this.basedObj.invokeFunction("value");
		}

		/**
		 * Property id
		 */
		public String getID() {
			return (String) this.basedObj.invokeFunction("getID", "Display");
		}

		/**
		 * Property description
		 */
		public MegaObject description() {
			MegaObjectProxy obj = null;
			MegaCOMObject tmpObj = (MegaCOMObject) this.basedObj.invokePropertyGet("description");
			// A zero native handle is treated like null, so no proxy is built for it.
			if (tmpObj != null && tmpObj.Native() != 0) {
				// Builds an empty proxy and then points it at the native handle of the returned
				// object.
				obj = new MegaObjectProxy(0);
				obj.nativeCast(tmpObj.Native());
				// A proxy that still reports empty after the cast is dropped, so callers get null
				// instead of an empty object.
				if (obj.isEmpty())
					obj = null;
			}
			return obj;
		}

		/**
		 * Property format
		 */
		public String textFormatId() {
			return (String) this.basedObj.invokeFunction("textFormat", "Display");
		}
	}
}
