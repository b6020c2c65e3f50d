/*
 * Gathers and renders exchange data for report analyses over the modeling repository, using only
 * static helpers. Content lookups follow named links from messages, channels, message flows,
 * conversations and interactions, filter them on a direction property, and merge the results into
 * a new selection taken from the object's root. Interactions are resolved by recursively walking
 * protocols and service definitions from their gates, and TreatProtocol uses the parity of a level
 * counter to decide which messages count as downward or upward. Other helpers walk sequence and
 * message flows through gateways and events into a caller's list, map components to the objects
 * they use, and turn scores, signs and objects into image names, HTML fragments or PDF table rows.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.MarginInfo;
import aspose.pdf.Row;
import aspose.pdf.Table;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so no state is kept between calls. Each collection a method builds is
 * taken from the root of an object passed in, and callers either receive it as the return value or
 * pass their own collection to be appended to.
 */
public class ExchangeToolbox {

	public static final short cTempo = 1;

	/* Writes the architecture name in the report when the collection holds at least two elements */
	public static void WriteArchitectureNameInReport(ReportContent pContent, MegaCollection pColl, MegaObject pMegaObject) {
		// The name is written only when pColl has two or more elements; with zero or one element
		// nothing reaches the report. The property item reads the [Short Name] field of
		// pMegaObject, and the text item added after it acts as a separator.
		if (pColl.size() >= 2) {
			pContent.addMegaObject(new MegaObjectProperty(pMegaObject.megaField(), "~Z20000000D60[Short Name]", true, null));
			pContent.addText(new Text("", false));
		}
	}

	/* retrieve maximun objects number from Mega Tool */
	static int getMaxNbObjects(MegaRoot pRoot) {
		// The limit is read as text from the NBOCCMAX user option in the ERQL group of the current
		// environment.
		String strlimit = pRoot.currentEnvironment().getUserOption("ERQL", "NBOCCMAX");
		// Integer.parseInt throws NumberFormatException when the option is not a decimal integer,
		// so a blank or non-numeric option makes this method fail instead of returning a default.
		return Integer.parseInt(strlimit);
	}

	/* check if Mega object is from a kind of type in a String */
	static boolean IsFromType(MegaObject pMegaObject, String pConceptID) {
		// Compares the class object behind the object's type with the given concept ID. This is an
		// exact-type test, so an instance of a subclass of the concept does not match; IsSubClass
		// covers the broader case.
		if (pMegaObject.getType(null).getClassObject().sameID(pConceptID)) {
			return true;
		} else {
			return false;
		}
	}

	/* check if Mega object is a subclass of a kind of type in a String */
	static boolean IsSubClass(MegaObject pMegaObject, String pObjectID) {
		// Delegates to the repository function IsSubClassOf on the type object. The result is cast
		// to Boolean and unboxed, so anything other than a non-null Boolean coming back throws
		// instead of giving false.
		if ((Boolean) pMegaObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", pObjectID)) {
			return true;
		} else {
			return false;
		}
	}

	/* Returns Content of a Message */
	static MegaCollection ContentFromMessage (MegaObject pMegaObject) {
		// Unlike the channel helpers below, this returns the message's [Content] collection as
		// obtained, without merging it into a new selection.
		return pMegaObject.getCollection("~E8bwYfEhwyP0[Content]");
	}
	
	/* Returns All Content of a Channel */
	static MegaCollection AllContentFromChannel (MegaObject pMegaObject) {
		// A new selection from the root serves as the accumulator, so both link collections end up
		// in a single result.
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		// Upward content is merged first, then downward content at the next step.
		mColl.insert(pMegaObject.getCollection("~sHM2yY2Fzeg0[Upward Content]"));
		mColl.insert(pMegaObject.getCollection("~gHM2yY2Fzuf0[Downward Content]"));
		return mColl;
	}

	/* Returns Upward Content of a Channel */
	static MegaCollection UpContentFromChannel (MegaObject pMegaObject) {
		// Only the [Upward Content] link is wrapped in a new selection, so callers get the same
		// kind of result as from AllContentFromChannel.
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		mColl.insert(pMegaObject.getCollection("~sHM2yY2Fzeg0[Upward Content]"));
		return mColl;
	}

	/* Returns Downward Content of a Channel */
	static MegaCollection DownContentFromChannel (MegaObject pMegaObject) {
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		mColl.insert(pMegaObject.getCollection("~gHM2yY2Fzuf0[Downward Content]"));
		return mColl;
	}

	/* Returns Content of a MessageFlow */
	static MegaCollection AllContentFromMessageFlow (MegaObject pMegaObject) {
		// Returns the flow's whole [Content] link with no direction filter; the Up and Down
		// variants below filter this same link.
		return pMegaObject.getCollection("~zVsPGacD9T30[Content]");
	}

	/* Returns Upward Content of a MessageFlow */
	static MegaCollection UpContentFromMessageFlow (MegaObject pMegaObject) {
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		// The loop is 1-based, matching the indexing of MegaCollection.get used throughout this
		// class. The link collection is fetched again on every pass, both for the bound and for
		// the element.
		for (int inx = 1; inx <= pMegaObject.getCollection("~zVsPGacD9T30[Content]").size(); inx++) {
		MegaObject mCont = pMegaObject.getCollection("~zVsPGacD9T30[Content]").get(inx);
			// Only content whose [Content direction] equals "US" is kept. For example, a flow with
			// three contents marked "US", "DS" and "US" yields the first and the third.
			if (mCont.getProp("~uBPPgYsI9j50[Content direction]").equals("US")){
				mColl.insert(mCont);
			}
		}
		return mColl;
	}

	/* Returns Down Content of a MessageFlow */
	static MegaCollection DownContentFromMessageFlow (MegaObject pMegaObject) {
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		for (int inx = 1; inx <= pMegaObject.getCollection("~zVsPGacD9T30[Content]").size(); inx++) {
		MegaObject mCont = pMegaObject.getCollection("~zVsPGacD9T30[Content]").get(inx);
			// Mirror of UpContentFromMessageFlow that keeps only "DS" content. Content with any
			// other direction value appears in neither the Up nor the Down result, though
			// AllContentFromMessageFlow still includes it.
			if (mCont.getProp("~uBPPgYsI9j50[Content direction]").equals("DS")){
				mColl.insert(mCont);
			}
		}
		return mColl;
	}

	/* Returns All Content of a CallGlobalConversation */
	static MegaCollection AllContentFromCallGlobalConversation (MegaObject pMegaObject) {
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		// Full content is gathered first from every message flow linked as sent, then from every
		// flow linked as received, each through AllContentFromMessageFlow.
		MegaCollection mColl = pMegaObject.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(AllContentFromMessageFlow(mMFlow));
		}
		mColl = pMegaObject.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(AllContentFromMessageFlow(mMFlow));
		}
		return mContentColl;
	}

	/* Returns Down Content of a CallGlobalConversation */
	static MegaCollection DownContentFromCallGlobalConversation (MegaObject pMegaObject) {
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		// Direction is read from the conversation's side: for each flow it sends, the flow's
		// upward content is gathered.
		MegaCollection mColl = pMegaObject.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(UpContentFromMessageFlow(mMFlow));
		}
		// For each flow the conversation receives, the flow's downward content is gathered
		// instead.
		mColl = pMegaObject.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(DownContentFromMessageFlow(mMFlow));
		}
		return mContentColl;
	}

	/* Returns Upward Content of a CallGlobalConversation */
	static MegaCollection UpContentFromCallGlobalConversation (MegaObject pMegaObject) {
		// This is the reverse pairing of DownContentFromCallGlobalConversation: sent flows
		// contribute their downward content and received flows their upward content.
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		MegaCollection mColl = pMegaObject.getCollection("~na1RZewRI9EF[BPMNxP Global Conversation Sent]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(DownContentFromMessageFlow(mMFlow));
		}
		mColl = pMegaObject.getCollection("~3d1RubwRI12F[BPMNxP Global Conversation Received]");
		for (MegaObject mMFlow : mColl) {
			mContentColl.insert(UpContentFromMessageFlow(mMFlow));
		}
		return mContentColl;
	}

	/* Returns All Content of a CallProtocolConversation */
	static MegaCollection AllContentFromCallProtocolConversation(MegaObject pMegaObject) {
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		// The walk goes two levels deep. Each protocol-used conversation, sent first and then
		// received, is expanded into its [Service Operation Flows], and every such flow
		// contributes its full content.
		MegaCollection mPUCSColl = pMegaObject.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				mContentColl.insert(AllContentFromMessageFlow(mMFlow));
			}
		}

		mPUCSColl = pMegaObject.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				mContentColl.insert(AllContentFromMessageFlow(mMFlow));
			}
		}
		return mContentColl;
	}

	/* Returns Down Content of a CallProtocolConversation */
	static MegaCollection DownContentFromCallProtocolConversation(MegaObject pMegaObject) {
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		MegaCollection mPUCSColl = pMegaObject.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				// Sent conversations keep only flows whose [Conversation Direction] is "DS", and
				// each kept flow contributes its downward content.
				if (mMFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("DS")) {
					mContentColl.insert(DownContentFromMessageFlow(mMFlow));
				}
			}
		}
		
		mPUCSColl = pMegaObject.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				// Received conversations keep only flows marked "US". A flow reached through a
				// received conversation is therefore chosen when marked the opposite way to one
				// reached through a sent conversation.
				if (mMFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("US")) {
					mContentColl.insert(DownContentFromMessageFlow(mMFlow));
				}
			}
		}
		return mContentColl;
	}

	/* Returns Upward Content of a CallProtocolConversation */
	static MegaCollection UpContentFromCallProtocolConversation(MegaObject pMegaObject) {
		MegaCollection mContentColl = pMegaObject.getRoot().getSelection("");
		// Received conversations are walked first and keep their "DS" flows, then sent
		// conversations keep their "US" flows. This swaps the filters of
		// DownContentFromCallProtocolConversation.
		MegaCollection mPUCSColl = pMegaObject.getCollection("~cb1R2zxRIzDG[BPMNxP Protocol Used Conversation Received]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				if (mMFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("DS")) {
					mContentColl.insert(DownContentFromMessageFlow(mMFlow));
				}
			}
		}

		mPUCSColl = pMegaObject.getCollection("~2a1Ru4yRI5eG[BPMNxP Protocol Used Conversation Sent]");
		for (MegaObject mPUConv : mPUCSColl) {
			MegaCollection mSOFColl = mPUConv.getCollection("~I7fyQKFPIP81[Service Operation Flows]");
			for (MegaObject mMFlow : mSOFColl) {
				if (mMFlow.getProp("~tuK570IPI5V1[Conversation Direction]").equals("US")) {
					mContentColl.insert(DownContentFromMessageFlow(mMFlow));
				}
			}
		}
		return mContentColl;
	}

	/* Returns Content of a SequenceFlow */
	static MegaCollection ContentFromSequenceFlow (MegaObject pMegaObject) {
		MegaCollection mColl = pMegaObject.getRoot().getSelection("");
		// The data objects are read from the type of the sequence flow (getType(null)), not from
		// the flow object itself. Each data object's [Content] collection is merged into the
		// result.
		for (int inx = 1; inx <= pMegaObject.getType(null).getCollection("~7V6QhatH95y0[Data Object]").size(); inx++) {
			MegaObject mData = pMegaObject.getType(null).getCollection("~7V6QhatH95y0[Data Object]").get(inx);
			mColl.insert(mData.getCollection("~J90kGezH9bX1[Content]"));
		}
		return mColl;
	}

	/* Returns all downward Content of an Interaction */
	static MegaCollection DownContentFromInteraction (MegaObject pMegaObject, MegaObject pInitRole, MegaObject pTargetRole) {
		// mFinalAns is created once and shared by every protocol and every recursive call below.
		// Those calls append to it instead of returning results of their own.
		MegaCollection mFinalAns = pMegaObject.getRoot().getSelection("");
		MegaRoot mRoot = pMegaObject.getRoot();
		for (int inx = 1; inx <= pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); inx++) {
			MegaObject mProt = pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").get(inx);
			// TreatProtocol starts at level 1, so the roles passed in decide the source and target
			// gates. Level 1 is odd, so with "down" it collects messages sent from source gates to
			// target gates.
			TreatProtocol(mRoot, mProt, mFinalAns, "down", 1, pInitRole, pTargetRole);
			// The same protocol object is also walked as a service definition. Each protocol gets
			// a fresh selection as its set of treated definitions, so that set is not shared
			// between protocols.
			TreatServiceDefinition(mRoot, mRoot.getSelection(""), mProt, mFinalAns, "down", 1, pInitRole, pTargetRole);
		}
		return mFinalAns;
	}

	/* Returns all upward Content of an Interaction */
	static MegaCollection UpContentFromInteraction (MegaObject pMegaObject, MegaObject pInitRole, MegaObject pTargetRole) {
		MegaCollection mFinalAns = pMegaObject.getRoot().getSelection("");
		MegaRoot mRoot = pMegaObject.getRoot();
		for (int inx = 1; inx <= pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); inx++) {
			MegaObject mProt = pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").get(inx);
			// With "up" at level 1, TreatProtocol collects messages that target gates send back to
			// source gates.
			TreatProtocol(mRoot, mProt, mFinalAns, "up", 1, pInitRole, pTargetRole);
			TreatServiceDefinition(mRoot, mRoot.getSelection(""), mProt, mFinalAns, "up", 1, pInitRole, pTargetRole);
		} 
		return mFinalAns;
	}

	/* Returns all Content of an Interaction */
	static MegaCollection AllContentFromInteraction (MegaObject pMegaObject, MegaObject pInitRole, MegaObject pTargetRole) {
		MegaCollection mFinalAns = pMegaObject.getRoot().getSelection("");
		MegaRoot mRoot = pMegaObject.getRoot();
		for (int inx = 1; inx <= pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); inx++) {
			MegaObject mProt = pMegaObject.getCollection("~Jm3zgI)ivWL0[Protocol]").get(inx);
			// Both directions are walked into the same mFinalAns, so the result holds everything
			// that DownContentFromInteraction and UpContentFromInteraction would return for the
			// same arguments.
			TreatProtocol(mRoot, mProt, mFinalAns, "down", 1, pInitRole, pTargetRole);
			TreatProtocol(mRoot, mProt, mFinalAns, "up", 1, pInitRole, pTargetRole);
			TreatServiceDefinition(mRoot, mRoot.getSelection(""), mProt, mFinalAns, "down", 1, pInitRole, pTargetRole);
			TreatServiceDefinition(mRoot, mRoot.getSelection(""), mProt, mFinalAns, "up", 1, pInitRole, pTargetRole);
		} 
		return mFinalAns;
	}

	/* Treats a service definition, used for interaction transposition into conversations (choreography) */
	static void TreatServiceDefinition (MegaRoot pRoot, MegaCollection pTreatedColl, MegaObject pSDef, MegaCollection pFinalAns, String pWay, int pLevel, MegaObject pInitRole, MegaObject pTargetRole) {
	/*	pWay indicates if we look for a downwardConv or an upwardConv
		pFinalAns is the collection of the result of every path
	*/
	
		MegaCollection mSource = pRoot.getSelection("");
		// mSource collects gates or roles on the initiating side and mTarget those on the
		// receiving side. mInitTarget only holds initiator gates so they can be left out of the
		// targets.
		MegaCollection mTarget = pRoot.getSelection("");
		MegaCollection mInitTarget = pRoot.getSelection("");
		// pSDef is recorded before any recursion. The cross-system step below checks this shared
		// collection, so a definition already treated is never entered again, and the walk ends
		// even when definitions refer to each other in a loop.
		pTreatedColl.insert(pSDef);
		
		// Only the first level uses the caller's roles. Recursive calls pass a level of 2 or more
		// with null roles, so they always take the gate-based branch.
		if (pLevel == 1) {
			if (pInitRole != null) {
				if (IsFromType(pInitRole, "~n7zRl)MfvK70[Role]")) {
					// A role passed directly is placed by its [Role Type]: "RI" makes it a source,
					// "RTD" makes it a target, and any other value leaves it out.
					if (pInitRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
						mSource.insert(pInitRole);
					}
					else if (pInitRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
						mTarget.insert(pInitRole);
					}
				}
				else {
					// When the argument is not a Role, each played service role is replaced by its
					// type and sorted the same way, so one participant can contribute to both
					// sides.
					for (int inx = 1; inx <= pInitRole.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); inx++) {
						MegaObject mRoleDef = pInitRole.getCollection("~O9wj96ydAHB6[Played Service Role]").get(inx).getType(null);
						if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
							mSource.insert(mRoleDef);
						}
						else if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
							mTarget.insert(mRoleDef);
						}
					}
				}
			}

			if (pTargetRole != null) {
				// The target argument is sorted by exactly the same rules as the initiator. Which
				// side an object lands on therefore depends on its role type, not on which
				// parameter carried it.
				if (IsFromType(pTargetRole, "~n7zRl)MfvK70[Role]")) {
					if (pTargetRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
						mSource.insert(pTargetRole);
					}
					else if (pTargetRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
						mTarget.insert(pTargetRole);
					}
				}
				else {
					for (int inx = 1; inx <= pTargetRole.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); inx++) {
						MegaObject mRoleDef = pTargetRole.getCollection("~O9wj96ydAHB6[Played Service Role]").get(inx).getType(null);
						if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
							mSource.insert(mRoleDef);
						}
						else if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
							mTarget.insert(mRoleDef);
						}
					}
				}
			}
			if (mSource.size() == 0) {
				// When no role supplied a source, the definition's initiator gates become the
				// sources.
				mSource.insert(pSDef.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			}
			if (mTarget.size() == 0) {
				// When no role supplied a target, every owned gate that is not an initiator gate
				// becomes a target. For example, owned gates A, B and C with initiator gate A give
				// targets B and C. This check does not depend on where the sources came from.
				mInitTarget.insert(pSDef.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
				// find other target gates
				for (int inx = 1; inx <= pSDef.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); inx++) {
					MegaObject mGate = pSDef.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(inx);
					// Membership is tested by looking the gate's ID up in mInitTarget and checking
					// exists() on the result.
					if(!mInitTarget.get(mGate.getID()).exists()) {
						mTarget.insert(mGate);
					}
				}
			}
		}
		else {
			// Beyond the first level the gates are split by structure alone: initiator gates are
			// sources and the remaining owned gates are targets.
			mSource.insert(pSDef.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			// find target gates
			for (int inx = 1; inx <= pSDef.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); inx++) {
				MegaObject mGate = pSDef.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(inx);
				if(!mSource.get(mGate.getID()).exists()) {
					mTarget.insert(mGate);
				}
			}
		}
	
		if (pWay.equals("down")) {
			// Going down, the walk starts from each target gate. It follows the gate's connecting
			// endpoints to the participants they play, and judges each participant by its type.
			for (MegaObject mGate : mTarget) {
				MegaCollection mEPColl = mGate.getCollection("~Z9Wv47gNBL62[Connecting EndPoint]");
				for (MegaObject mEndPoint : mEPColl) {
					MegaCollection mParticipantsColl = mEndPoint.getCollection("~C65qmZjNBfF0[Played Participant]");
					for (MegaObject mParticipant : mParticipantsColl) {
						MegaObject treatedPart = mParticipant.getType(null);
						if (IsFromType(treatedPart, "~n7zRl)MfvK70[Role]")) {
							//cross system
							if (treatedPart.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").size() == 1) {
								MegaObject mGForCross = treatedPart.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1);
								// The recursive call raises the level by one and passes null
								// roles. It runs only for an owner not yet in pTreatedColl, the
								// collection shared across the whole walk.
								if (!pTreatedColl.get(mGForCross.getID()).exists()) {
									TreatServiceDefinition(pRoot, pTreatedColl, mGForCross, pFinalAns, pWay, (pLevel + 1), null, null);
								}
							}
						}
						else if (IsSubClass(treatedPart, "~s6yXP3RNBr30[Exchange Participant]")) {
							// A participant whose type is a subclass of [Exchange Participant]
							// contributes content from the message flows it receives.
							MegaCollection mMFColl = treatedPart.getCollection("~jSsP7dcD91B0[Received Message Flow]");
							for (MegaObject mMFlow : mMFColl) {
								MegaCollection mContentColl = mMFlow.getCollection("~zVsPGacD9T30[Content]");
								for (MegaObject mContent : mContentColl) {
									// Within each received flow only the first content marked "DS"
									// is added, because of the break. Later "DS" contents of the
									// same flow are skipped, while the remaining flows are still
									// visited.
									if (mContent.getProp("~uBPPgYsI9j50[Content direction]").equals("DS")) {
										pFinalAns.insert(mContent);
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		if (pWay.equals("up")) {
			// Going up, the walk starts from the source gates rather than the targets. Otherwise
			// it follows the same endpoint, participant and owner links as the downward walk.
			for (MegaObject mGate : mSource) {
				MegaCollection mEPColl = mGate.getCollection("~Z9Wv47gNBL62[Connecting EndPoint]");
				for (MegaObject mEndPoint : mEPColl) {
					MegaCollection mParticipantsColl = mEndPoint.getCollection("~C65qmZjNBfF0[Played Participant]");
					for (MegaObject mParticipant : mParticipantsColl) {
						MegaObject treatedPart = mParticipant.getType(null);
						if (IsFromType(treatedPart, "~n7zRl)MfvK70[Role]")) {
							//cross system
							if (treatedPart.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").size() == 1) {
								treatedPart.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1); //Inutile ?
								MegaObject mGForCross = treatedPart.getCollection("~XXBM)qL88fa0[Interaction Gate Owner]").get(1);
								if (!pTreatedColl.get(mGForCross.getID()).exists()) {
									TreatServiceDefinition(pRoot, pTreatedColl, mGForCross, pFinalAns, pWay, (pLevel + 1), null, null);
								}
							}
						}
						else if (IsSubClass(treatedPart, "~s6yXP3RNBr30[Exchange Participant]")) {
							// For an exchange participant, every content marked "DS" on each
							// received flow is added. There is no break, so one flow can
							// contribute several items.
							MegaCollection mMFColl = treatedPart.getCollection("~jSsP7dcD91B0[Received Message Flow]");
							for (MegaObject mMFlow : mMFColl) {
								MegaCollection mContentColl = mMFlow.getCollection("~zVsPGacD9T30[Content]");
								for (MegaObject mContent : mContentColl) {
									if (mContent.getProp("~uBPPgYsI9j50[Content direction]").equals("DS")) {
										pFinalAns.insert(mContent);
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/*	Check if a number is even or not */
	static boolean IsEven (int pInt) {
		// The remainder is 0 for every even value, including zero and negatives, and 1 or -1 for
		// odd ones. So -3 gives false and -4 gives true.
		if (pInt%2 == 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/*	Start treating a protocol */
	static void TreatProtocol(MegaRoot pRoot, MegaObject pProt, MegaCollection pFinalAns, String pWay, int pLevel, MegaObject pInitRole, MegaObject pTargetRole) {
	/*	pLevel indicates the direction of the conversation we seek (there can be, on a unique path, an upward and a downward conversation if we try to establish conversations from interactions)
		pWay indicates if we look for a downwardConv or an upwardConv
		pFinalAns is the collection of the result of every path
	*/

		MegaCollection mSource = pRoot.getSelection("");
		// Source and target gates are chosen by the same rules as in TreatServiceDefinition: roles
		// first at level 1, otherwise initiator gates against the other owned gates.
		MegaCollection mTarget = pRoot.getSelection("");
		MegaCollection mInitTarget = pRoot.getSelection("");

		// This branch runs whenever pLevel is 1, including the recursive calls for outgoing
		// interactions, which keep the level. Those calls pass null roles, so they fall back to
		// the gate rules and produce the same split as the else branch.
		if (pLevel == 1) {
			if (pInitRole != null) {
				if (IsFromType(pInitRole, "~n7zRl)MfvK70[Role]")) {
					if (pInitRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
						mSource.insert(pInitRole);
					}
					else if (pInitRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
						mTarget.insert(pInitRole);
					}
				}
				else {
					for (int inx = 1; inx <= pInitRole.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); inx++) {
						MegaObject mRoleDef = pInitRole.getCollection("~O9wj96ydAHB6[Played Service Role]").get(inx).getType(null);
						if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
							mSource.insert(mRoleDef);
						}
						else if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
							mTarget.insert(mRoleDef);
						}
					}
				}
			}

			if (pTargetRole != null) {
				if (IsFromType(pTargetRole, "~n7zRl)MfvK70[Role]")) {
					if (pTargetRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
						mSource.insert(pTargetRole);
					}
					else if (pTargetRole.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
						mTarget.insert(pTargetRole);
					}
				}
				else {
					for (int inx = 1; inx <= pTargetRole.getCollection("~O9wj96ydAHB6[Played Service Role]").size(); inx++) {
						MegaObject mRoleDef = pTargetRole.getCollection("~O9wj96ydAHB6[Played Service Role]").get(inx).getType(null);
						if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RI")) {
							mSource.insert(mRoleDef);
						}
						else if (mRoleDef.getProp("~6XB9mJY3ym00[Role Type]").equals("RTD")) {
							mTarget.insert(mRoleDef);
						}
					}
				}
			}
			if (mSource.size() == 0) {
				mSource.insert(pProt.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			}
			if (mTarget.size() == 0) {
				mInitTarget.insert(pProt.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
				for (int inx = 1; inx <= pProt.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); inx++) {
					MegaObject mGate = pProt.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(inx);
					if(!mInitTarget.get(mGate.getID()).exists()) {
						mTarget.insert(mGate);
					}
				}
			}
		}
		else {
			// At level 2 or more, initiator gates are sources and the remaining owned gates are
			// targets.
			mSource.insert(pProt.getCollection("~MZBMKvL88bg0[Initiator Interaction Gate]"));
			for (int inx = 1; inx <= pProt.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").size(); inx++) {
				MegaObject mGate = pProt.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").get(inx);
				if(!mSource.get(mGate.getID()).exists()) {
					mTarget.insert(mGate);
				}
			}
		}

		// check for each gate existing in mSource ConversationProtocol
		for (int inx = 1; inx <= mSource.size(); inx++) {
			// First pass: only messages sent by a source gate whose [Message Target] lies in
			// mTarget are considered.
			MegaObject mGate = mSource.get(inx);
			for (int inxP = 1; inxP <= mGate.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); inxP++) {
				MegaObject mMess = mGate.getCollection("~0(Lk7gRB81h0[Sent Message]").get(inxP);
				for (int inxT = 1; inxT <= mMess.getCollection("~wyLkXfRB81f0[Message Target]").size(); inxT++) {
					// Parity decides the direction. An odd level going "down" or an even level
					// going "up" adds the message's [Content]. So at level 1 a source-to-target
					// message counts as downward, while at level 2 the same kind of message counts
					// only when going up.
					if(mTarget.get(mMess.getCollection("~wyLkXfRB81f0[Message Target]").get(inxT).getID()).exists()) {
						// Check Sent and Received based on level
						if (!IsEven(pLevel) && pWay.equals("down")) {
							// odd level = source -down-> target
							pFinalAns.insert(mMess.getCollection("~E8bwYfEhwyP0[Content]"));
						}
						if (IsEven(pLevel) && pWay.equals("up")) {
							// even level = target -up-> source
							pFinalAns.insert(mMess.getCollection("~E8bwYfEhwyP0[Content]"));
						}
					}
				}
			}
		}

		// check for each gate existing in mTarget ConversationProtocol
		for (int inx = 1; inx <= mTarget.size(); inx++) {
			// Second pass, the other way round: messages sent by a target gate to a source gate
			// count for an odd level going up or an even level going down. At level 1 a reply from
			// target to source is therefore upward content.
			MegaObject mGate = mTarget.get(inx);
			for (int inxP = 1; inxP <= mGate.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); inxP++) {
				MegaObject mMess = mGate.getCollection("~0(Lk7gRB81h0[Sent Message]").get(inxP);
				for (int inxT = 1; inxT <= mMess.getCollection("~wyLkXfRB81f0[Message Target]").size(); inxT++) {
					if(mSource.get(mMess.getCollection("~wyLkXfRB81f0[Message Target]").get(inxT).getID()).exists()) {
						// Check Sent and Received based on level
						if (!IsEven(pLevel) && pWay.equals("up")) {
							// odd level = target -up-> source
							pFinalAns.insert(mMess.getCollection("~E8bwYfEhwyP0[Content]"));
						}
						if (IsEven(pLevel) && pWay.equals("down")) {
							// even level = source -down-> target
							pFinalAns.insert(mMess.getCollection("~E8bwYfEhwyP0[Content]"));
						}
					}
				}
			}
		}

		// check for each gate existing in mSource InteractionConnector
		for (int inx = 1; inx <= mSource.size(); inx++) {
			MegaObject mGate = mSource.get(inx);
			for (int inxI = 1; inxI <= mGate.getCollection("~iVilMzRB8jj0[Outgoing Interaction]").size(); inxI++) {
				MegaObject mInter = mGate.getCollection("~iVilMzRB8jj0[Outgoing Interaction]").get(inxI);
				for (int inxT = 1; inxT <= mInter.getCollection("~YyLk8uRB8fS1[Target Participant]").size(); inxT++) {
					// Interactions leaving a source gate toward a target participant carry nested
					// protocols. Each nested protocol is treated at the same level with null
					// roles, so the current sense of direction is kept.
					if(mTarget.get(mInter.getCollection("~YyLk8uRB8fS1[Target Participant]").get(inxT).getID()).exists()) {
						// Recursively look at each subprotocol in the PInteraction
						for (int inxP = 1; inxP <= mInter.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); inxP++) {
							TreatProtocol(pRoot, mInter.getCollection("~Jm3zgI)ivWL0[Protocol]").get(inxP), pFinalAns, pWay, pLevel, null, null);
						}
					}
				}
			}
		}

		for (int inx = 1; inx <= mSource.size(); inx++) {
			MegaObject mGate = mSource.get(inx);
			for (int inxI = 1; inxI <= mGate.getCollection("~XyLk8uRB8bS1[Incoming Interaction]").size(); inxI++) {
				MegaObject mInter = mGate.getCollection("~XyLk8uRB8bS1[Incoming Interaction]").get(inxI);
				for (int inxS = 1; inxS <= mInter.getCollection("~jVilMzRB8nj0[Source Participant]").size(); inxS++) {
					// Interactions arriving at a source gate from a target participant are walked
					// at pLevel + 1. This flips the parity, so source and target trade meaning
					// inside the nested protocol. For example, a nested protocol reached this way
					// from level 1 runs at level 2, where its source-to-target messages count as
					// upward.
					if(mTarget.get(mInter.getCollection("~jVilMzRB8nj0[Source Participant]").get(inxS).getID()).exists()) {
						//Recusively look at each subprotocol in the PInteraction
						for (int inxP = 1; inxP <= mInter.getCollection("~Jm3zgI)ivWL0[Protocol]").size(); inxP++) {
							TreatProtocol(pRoot, mInter.getCollection("~Jm3zgI)ivWL0[Protocol]").get(inxP), pFinalAns, pWay, (pLevel + 1), null, null);
						}
					}
				}
			}
		}

	}

	/*	Checks if a MegaObject is a Root Balanced Scorecard object */
	public static boolean isRootBalancedObject(MegaObject pMegaObject) {

		// Exception
		// graph type : [Organizational Process/System Process/Functional Process]
		// rule : there is no owner [Owner Organizational Process / Owner Functional Process / Owner System Process]
		if (IsFromType(pMegaObject, "~gsUiU9B5iiR0[Organizational Process]")){
			// Each of the three process types counts as a root only when its own owner link is
			// empty. The type tests are exact, so at most one branch applies, and any other type
			// falls through to false.
			if (pMegaObject.getCollection("~PzUBSC3C99t0[Owner Organizational Process]").size() == 0){
				return true;
			}
		}
		else if (IsFromType(pMegaObject, "~(C8hQrA481B0[Functional Process]")){
			if (pMegaObject.getCollection("~qzUBEN3C9bz0[Owner Functional Process]").size() == 0){
				return true;
			}
		}
		else if (IsFromType(pMegaObject, "~uBbwXfEhwi80[System Process]")){
			if (pMegaObject.getCollection("~CyIHNMaPza10[Owner System Process]").size() == 0){
				return true;
			}
		}

		return false;
	}

	/*	Checks if a MegaObject is a SpecialCase */
	public static boolean isSpecialCase (MegaObject pMegaObject) {

		// Procesus ayant un lien avec un acteur
		// graph type : [Organizational Process] and [Acteur]
		if (IsFromType(pMegaObject, "~gsUiU9B5iiR0[Organizational Process]")) {
			// An Organizational Process is a special case as soon as its [Acteur] link holds at
			// least one object; every other type gives false.
			if (pMegaObject.getCollection("~je(xpTF3nmQ0[Acteur]").size() != 0) {
				return true;
			}
		}
		return false;
	}

	/*	Append MegaCollection of components of a MegaObject (expected to be balanced) */
	public static void getComponentsForBalancedObject (MegaObject pMegaObject, MegaCollection pColl) {

		// Exception
		// graph type : [Agent / Legacy Interacting Element Type / Organisational Process / Functionnal Process / System Process]
		// rule : components concerned are
		//	- Agent : where used components and agent type composition
		//	- Legacy interacting type : Legacy Interacting Element
		//	- Organisational Process : Conducted operation & Owned operation
		//	- Functionnal Process : Conducted Activity & Owned functionnal activity
		//	- System Process : Caller Task

		//	get component from :
		//	- Agent : where used components and agent type composition
		//	- Legacy interacting type : Legacy Interacting Element
		if (IsSubClass(pMegaObject, "~r2tIU7zRBvu0[Agent]")) {
			// The blocks are independent if statements, so an object matching several tests has
			// every matching collection appended to pColl. Agent and legacy element types are
			// checked with IsSubClass, the process types with the exact IsFromType test.
			pColl.insert(pMegaObject.getCollection("~e65nT5kiEnGI[Software Resource - Where used components]"));
			pColl.insert(pMegaObject.getCollection("~NJnX6VXdL5)U[Agent Type Composition]"));
		}
		
		if (IsSubClass(pMegaObject, "~j0lJRQa(Mf5P[Legacy Interacting Element Type]")) {
			pColl.insert(pMegaObject.getCollection("~t2lJFRa(M1BP[Legacy Interacting Element]"));
		}

		//	- Organisational Process : Conducted operation & Owned operation
		//	- Functionnal Process : Conducted Activity & Owned functionnal activity
		//	- System Process : Caller Task
		if (IsFromType(pMegaObject, "~gsUiU9B5iiR0[Organizational Process]")) {
			// The process links are read with "@INHERITED" passed as a second argument to
			// getCollection, unlike the agent and legacy links above.
			pColl.insert(pMegaObject.getCollection("~3WqtTA(C89E0[Conducted Operation]", "@INHERITED"));
			pColl.insert(pMegaObject.getCollection("~btpE28rzyOE0[Owned Operation]", "@INHERITED"));
		}
		if (IsFromType(pMegaObject, "~(C8hQrA481B0[Functional Process]")) {
			pColl.insert(pMegaObject.getCollection("~oWqtgR(C8vh0[Conducted Activity]", "@INHERITED"));
			pColl.insert(pMegaObject.getCollection("~iE8hRsA48rD0[Owned Functional Activity]", "@INHERITED"));
		}
		if (IsFromType(pMegaObject, "~uBbwXfEhwi80[System Process]")) {
			pColl.insert(pMegaObject.getCollection("~i8LHLp438TH2[Caller Task]", "@INHERITED"));
		}

	}

	/* Search through gateways on a diagram and fill a list with sequenceflow used.
	 * This method also adds all first level messageflow from centralized node (eventStart, gateways) */
	public static void WayThroughGateways (MegaObject pBeginObject, List <MegaObject> pResultsList, String pWay) {

		// Look previous or next SF of Events/Gateways and check their successor. If targets are events/gateways, call GoToTarget until they aren't.
		// We also seek messages linked to our events / gateways and their targets.
		if (pWay.equals("down")) {
			// SequenceFlow : get every SF AND its successor
			if (IsSubClass(pBeginObject, "~WX4rJOjG79D0[Sequence Flow Element]")) {
				// Going down from a sequence flow element, each outgoing sequence flow is examined
				// once per successor. A flow with two successors can therefore be added twice,
				// since the list keeps duplicates.
				for(int inx = 1; inx <= pBeginObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~jqV6ztHL71M0[Successor]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~jqV6ztHL71M0[Successor]").get(inxS);
						// A sequence flow is kept only when it carries at least one [Data Object].
						// Reaching a gateway or event also continues the walk from that node's
						// type through GoToTarget, while any other successor ends that branch.
						if (IsFromType(mTarget, "~GGQqWDjB95F0[Gateway]") || IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
						}
					}
				}
			}
			// MessageFlow : first message by node + look messages from gateway
			if (IsSubClass(pBeginObject, "~xGQqB8jB9970[Message Flow Element]")) {
				// For message flow elements, every sent message flow is added whatever its target.
				// Only an Event target continues the walk through GoToTarget.
				for(int inx = 1; inx <= pBeginObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~kSsP7dcD95B0[Target Element]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~kSsP7dcD95B0[Target Element]").get(inxS);
						if (IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							pResultsList.add(mSeqF);
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							pResultsList.add(mSeqF);
						}
					}
				}
			}
		} else {
			// The upward walk mirrors the downward one. Sequence flows are followed through
			// previous flows and their predecessors, and message flows through received flows and
			// their source elements.
			if (IsSubClass(pBeginObject, "~WX4rJOjG79D0[Sequence Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~2sV6luHL79O0[Predecessor]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~2sV6luHL79O0[Predecessor]").get(inxS);
						if (IsFromType(mTarget, "~GGQqWDjB95F0[Gateway]") || IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
						}
					}
				}
			}
			if (IsSubClass(pBeginObject, "~xGQqB8jB9970[Message Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~rSsPXacD9v50[Source Element]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~rSsPXacD9v50[Source Element]").get(inxS);
						if (IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							pResultsList.add(mSeqF);
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							pResultsList.add(mSeqF);
						}
					}
				}
			}
		}
	}

	/* Recursively follows flows from a gateway or event until reaching other elements */
	static void GoToTarget (MegaObject pBeginObject, List <MegaObject> pResultsList, String pWay) {
		if (pWay.equals("down")) {
			// A node is followed only when it is a Gateway or an Event and also a subclass of
			// [Sequence Flow Element]. Any other node adds nothing, and this is what ends the
			// recursion at ordinary elements.
			if ((IsFromType(pBeginObject, "~GGQqWDjB95F0[Gateway]") || IsFromType(pBeginObject, "~DX4rZajG7jQ0[Event]")) && IsSubClass(pBeginObject, "~WX4rJOjG79D0[Sequence Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~1sV6luHL75O0[Next Sequence Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~jqV6ztHL71M0[Successor]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~jqV6ztHL71M0[Successor]").get(inxS);
						if (IsFromType(mTarget, "~GGQqWDjB95F0[Gateway]") || IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
						}
					}
				}
			}
			// Message flows are followed only from gateways, not events. An event reached through
			// a message flow therefore contributes only its sequence flows.
			if (IsFromType(pBeginObject, "~GGQqWDjB95F0[Gateway]") && IsSubClass(pBeginObject, "~xGQqB8jB9970[Message Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~kSsP7dcD95B0[Target Element]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~kSsP7dcD95B0[Target Element]").get(inxS);
						if (IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							pResultsList.add(mSeqF);
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							pResultsList.add(mSeqF);
						}
					}
				}
			}
		} else {
			// The upward branch repeats the downward rules over predecessors and received flows,
			// with the same gateway-or-event test deciding whether to recurse.
			if ((IsFromType(pBeginObject, "~GGQqWDjB95F0[Gateway]") || IsFromType(pBeginObject, "~DX4rZajG7jQ0[Event]")) && IsSubClass(pBeginObject, "~WX4rJOjG79D0[Sequence Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~kqV6ztHL75M0[Previous Sequence flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~2sV6luHL79O0[Predecessor]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~2sV6luHL79O0[Predecessor]").get(inxS);
						if (IsFromType(mTarget, "~GGQqWDjB95F0[Gateway]") || IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							if (mSeqF.getCollection("~7V6QhatH95y0[Data Object]").size() != 0) {
								pResultsList.add(mSeqF);
							}
						}
					}
				}
			}
			if (IsFromType(pBeginObject, "~GGQqWDjB95F0[Gateway]") && IsSubClass(pBeginObject, "~xGQqB8jB9970[Message Flow Element]")) {
				for(int inx = 1; inx <= pBeginObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").size(); inx++){
					MegaObject mSeqF = pBeginObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(inx);
					for(int inxS = 1; inxS <= mSeqF.getCollection("~rSsPXacD9v50[Source Element]").size(); inxS++){
						MegaObject mTarget = mSeqF.getCollection("~rSsPXacD9v50[Source Element]").get(inxS);
						if (IsFromType(mTarget, "~DX4rZajG7jQ0[Event]")) {
							pResultsList.add(mSeqF);
							GoToTarget(mTarget.getType(null), pResultsList, pWay);
						} else {
							pResultsList.add(mSeqF);
						}
					}
				}
			}
		}
	}

	/* Find all recurrent elements of an Operation */
	static MegaCollection RecurrenceForOperation (MegaRoot pRoot, MegaObject pOperation) {
		//create an empty collection for all instances : the total of objects is here
		MegaCollection mTotalColl = pRoot.getSelection("");

		//create an extraction path for operation relationships
		ExtractionPath mOperationPath = new ExtractionPath();
		// The path is initialised with the root before any items are added. The two items follow
		// an operation's [Aggregation of] and [Component] links, both starting from [Operation].
		mOperationPath.initExtractionPath(pRoot, null);
		mOperationPath.addPathItem("~OsUiS9B5iiQ0[Operation]", "~0qUisEB5imQ3[Aggregation of]", true, true);
		mOperationPath.addPathItem("~OsUiS9B5iiQ0[Operation]", "~3qUisEB5iyQ3[Component]", true, true);

		// Extract concerned "Operation" parts
		MegaCollection mSeed = pRoot.getSelection("");
		// The seed holds only pOperation, so extraction along the path starts from that single
		// operation.
		mSeed.insert(pOperation);
		
		// get all instances
		mTotalColl.insert(mOperationPath.extractDataFromPath(mSeed, true));
		
		return mTotalColl;
	}

	/* Return indicator picture */
	static String GetIndicatorPicture (int pResult, MegaCOMObject pWebWriter, MegaRoot pRoot, boolean pHmtl) {
		String strResultURL = "";
		// With pHmtl true, the file name is resolved through
		// AnalysisRenderingToolbox.getResourceURL with the web writer and root; otherwise the bare
		// file name is returned.
		if (pHmtl) {
			// Scores fall into buckets of twenty: 0–19, 20–39, 40–59, 60–79 and 80–100, the last
			// holding 21 values. For example, 45 selects "square_o3.gif". Values below 0 or above
			// 100 match no bucket and return the initial value.
			if (0 <= pResult && 19 >= pResult) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("square_d4.gif", pWebWriter, pRoot);
			} else if (20 <= pResult && 39 >= pResult) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("square_r5.gif", pWebWriter, pRoot);
			} else if (40 <= pResult && 59 >= pResult) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("square_o3.gif", pWebWriter, pRoot);
			} else if (60 <= pResult && 79 >= pResult) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("square_y3.gif", pWebWriter, pRoot);
			} else if (80 <= pResult && 100 >= pResult) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("square_g3.gif", pWebWriter, pRoot);
			}
		} else {
			// The non-HTML branch repeats the same buckets and returns only the file name.
			if (0 <= pResult && 19 >= pResult) {
				strResultURL = "square_d4.gif";
			} else if (20 <= pResult && 39 >= pResult) {
				strResultURL = "square_r5.gif";
			} else if (40 <= pResult && 59 >= pResult) {
				strResultURL = "square_o3.gif";
			} else if (60 <= pResult && 79 >= pResult) {
				strResultURL = "square_y3.gif";
			} else if (80 <= pResult && 100 >= pResult) {
				strResultURL = "square_g3.gif";
			}
		}
		return strResultURL;
	}

	/* Write information element */
	static String WriteInformationElement(String pSign, MegaCOMObject pWebWriter, MegaRoot pRoot, boolean pHmtl) {
		String strResultURL = "";
		if (pHmtl) {
			// Matching uses String.equals, so it is exact and case-sensitive, and a null pSign
			// throws NullPointerException. Each of the six sign values maps to the image file of
			// the same name, and an unknown sign returns the initial value.
			if (pSign.equals("InAround")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("InAround.gif", pWebWriter, pRoot);
			} else if (pSign.equals("InInside")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("InInside.gif", pWebWriter, pRoot);
			} else if (pSign.equals("InAroundAndInside")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", pWebWriter, pRoot);
			} else if (pSign.equals("OutAround")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("OutAround.gif", pWebWriter, pRoot);
			} else if (pSign.equals("OutInside")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("OutInside.gif", pWebWriter, pRoot);
			} else if (pSign.equals("OutAroundAndInside")) {
				strResultURL = AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", pWebWriter, pRoot);
			}
		} else {
			if (pSign.equals("InAround")) {
				strResultURL = "InAround.gif";
			} else if (pSign.equals("InInside")) {
				strResultURL = "InInside.gif";
			} else if (pSign.equals("InAroundAndInside")) {
				strResultURL = "InAroundAndInside.gif";
			} else if (pSign.equals("OutAround")) {
				strResultURL = "OutAround.gif";
			} else if (pSign.equals("OutInside")) {
				strResultURL = "OutInside.gif";
			} else if (pSign.equals("OutAroundAndInside")) {
				strResultURL = "OutAroundAndInside.gif";
			}
		}
		return strResultURL;
	}

	/* Return compliance mark picture location */
	static String getComplianceImage(String pSign, MegaCOMObject pWebWriter, MegaRoot pRoot, boolean pHmtl) {
		String strResultURL = "";
		if (pHmtl) {
			// Four signs map to images: "ok", "missing", "notexpected" and "upward". pHmtl again
			// chooses between a resolved resource URL and the bare file name, and any other sign
			// returns the initial value.
			if (pSign.equals("ok")){
				strResultURL = AnalysisRenderingToolbox.getResourceURL("check_green.gif", pWebWriter, pRoot);
			}
			else if (pSign.equals("missing")){
				strResultURL = AnalysisRenderingToolbox.getResourceURL("check_lightblue.gif", pWebWriter, pRoot);
			}
			else if (pSign.equals("notexpected")){
				strResultURL = AnalysisRenderingToolbox.getResourceURL("question_mark.gif", pWebWriter, pRoot);
			}
			else if (pSign.equals("upward")){
				strResultURL = AnalysisRenderingToolbox.getResourceURL("upcontent.gif", pWebWriter, pRoot);
			}
		} else {
			if (pSign.equals("ok")){
				strResultURL = "check_green.gif";
			}
			else if (pSign.equals("missing")){
				strResultURL = "check_lightblue.gif";
			}
			else if (pSign.equals("notexpected")){
				strResultURL = "question_mark.gif";
			}
			else if (pSign.equals("upward")){
				strResultURL = "upcontent.gif";
			}
		}
		return strResultURL;
	}

	/* Return first used object from component */
	static MegaObject getUsedObjectFromComponent(MegaObject pOrigin) {
		// The checks below are independent, so an object matching more than one accumulates all of
		// the linked objects. Only the first object of the combined selection is returned.
		MegaCollection mSourceColl = pOrigin.getRoot().getSelection("");
		
		//Agent Component - used agents
		if (IsSubClass(pOrigin, "~0tpSyWdEFbeI[Agent Component]")){
			// Agent components are matched with IsSubClass, so subtypes count; every other kind
			// below needs an exact type match.
			mSourceColl.insert(pOrigin.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]"));
		}

		//Business Function Component - used Business function
		if (IsFromType(pOrigin, "~LfF68l1cAv70[Business Function Component]")){
			mSourceColl.insert(pOrigin.getCollection("~veF6Rt1cAnK0[Business Function Used]"));
		}

		//Application host - hosted application
		if (IsFromType(pOrigin, "~v3p0iJn)9P72[Application Host]")){
			mSourceColl.insert(pOrigin.getCollection("~F2p01On)9LF2[Hosted Application]"));
		}
		
		//Physical Asset - deployed resource
		if (IsFromType(pOrigin, "~IgzKewM0A101[Physical Asset]")){
			mSourceColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}

		//Artifact Component - used artifact
		if (IsFromType(pOrigin, "~X3p0IEn)9fx1[Artifact Component]")){
			mSourceColl.insert(pOrigin.getCollection("~s0p0hHn)9H32[Artifact Used]"));
		}

		//Architecture Use - deployed resource
		if (IsFromType(pOrigin, "~kgzKivQ0AvW3[Architecture Use]")){
			mSourceColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}

		//Human Asset - deployed resource
		if (IsFromType(pOrigin, "~vfzKeyM0AP61[Human Asset]")){
			mSourceColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}
		
		//Application Component - used application
		if (IsFromType(pOrigin, "~ZQbgk(wyCPG0[Application Component]")){
			mSourceColl.insert(pOrigin.getCollection("~mObg2lxyC171[Application Used]"));
		}

		//Org Unit - used Org unit
		if (IsFromType(pOrigin, "~G0S2MnG)Bjf0[Org-Unit Component]")){
			mSourceColl.insert(pOrigin.getCollection("~13S2olH)B1w0[Org-Unit Used]"));
		}

		//DB Host - used DB
		if (IsFromType(pOrigin, "~7mDxfCIxBHv9[Database Host]")){
			mSourceColl.insert(pOrigin.getCollection("~(pDxdOJxBDdB[Hosted Database]"));
		}
		
		// When nothing is linked, or the type matches none of the checks, the method returns null,
		// and callers must handle that case.
		if (mSourceColl.size() != 0){
			return mSourceColl.get(1);
		}
		return null;
	}

	/* Append a MegaCollection with component from Participant element (Architecture) */
	static void getParticipantElement (MegaObject pOrigin, MegaCollection pColl){
		//Agent Component - used agents
		if (IsSubClass(pOrigin, "~0tpSyWdEFbeI[Agent Component]")){
			// Uses the same type-to-link mapping as getUsedObjectFromComponent, but appends every
			// linked object to the caller's pColl instead of returning one, and creates no
			// selection of its own.
			pColl.insert(pOrigin.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]"));
		}

		//Application host - hosted application
		if (IsFromType(pOrigin, "~v3p0iJn)9P72[Application Host]")){
			pColl.insert(pOrigin.getCollection("~F2p01On)9LF2[Hosted Application]"));
		}
		
		//Application Component - used application
		if (IsFromType(pOrigin, "~ZQbgk(wyCPG0[Application Component]")){
			pColl.insert(pOrigin.getCollection("~mObg2lxyC171[Application Used]"));
		}

		//Artifact Component - used artifact
		if (IsFromType(pOrigin, "~X3p0IEn)9fx1[Artifact Component]")){
			pColl.insert(pOrigin.getCollection("~s0p0hHn)9H32[Artifact Used]"));
		}

		//Physical Asset - deployed resource
		if (IsFromType(pOrigin, "~IgzKewM0A101[Physical Asset]")){
			pColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}

		//Architecture Use - deployed resource
		if (IsFromType(pOrigin, "~kgzKivQ0AvW3[Architecture Use]")){
			pColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}

		//Human Asset - deployed resource
		if (IsFromType(pOrigin, "~vfzKeyM0AP61[Human Asset]")){
			pColl.insert(pOrigin.getCollection("~I5zRt97Y9Pb0[Deployed Resource]"));
		}
		
		//Business Function Component - used Business function
		if (IsFromType(pOrigin, "~LfF68l1cAv70[Business Function Component]")){
			pColl.insert(pOrigin.getCollection("~veF6Rt1cAnK0[Business Function Used]"));
		}

		//Org Unit - used Org unit
		if (IsFromType(pOrigin, "~G0S2MnG)Bjf0[Org-Unit Component]")){
			pColl.insert(pOrigin.getCollection("~13S2olH)B1w0[Org-Unit Used]"));
		}

		//DB Host - used DB
		if (IsFromType(pOrigin, "~7mDxfCIxBHv9[Database Host]")){
			pColl.insert(pOrigin.getCollection("~(pDxdOJxBDdB[Hosted Database]"));
		}
	}

	/* Append a MegaCollection with component used from a Participant element (Architecture) */
	static void getComponent (MegaObject pOrigin, MegaCollection pColl){
		//Agent - owned agent components
		if (IsSubClass(pOrigin, "~r2tIU7zRBvu0[Agent]")){
			// Goes in the owning direction, from an element to the components it owns. Artifact
			// appends three owned collections, and as elsewhere an object matching several tests
			// gets every matching collection.
			pColl.insert(pOrigin.getCollection("~gCVRmFhcF1hZ[Agent - Owned Agent Components]"));
		}

		//Application - owned application component
		if (IsFromType(pOrigin, "~MrUiM9B5iyM0[Application]")) {
			pColl.insert(pOrigin.getCollection("~KQbgBkxyCj01[Owned Application Component]"));
		}

		//Artifact - owned application host/artifact component/database host
		if (IsFromType(pOrigin, "~P2p0eDn)9nv1[Artifact]")) {
			pColl.insert(pOrigin.getCollection("~T0p0sJn)9192[Owned Application Host]"));
			pColl.insert(pOrigin.getCollection("~f0p0nEn)9D(1[Owned Artifact Component]"));
			pColl.insert(pOrigin.getCollection("~7mDxkLJxBTJB[Owned Database Host]"));
		}

		//Resource Architecture - owned architecture element
		if (IsFromType(pOrigin, "~Y4zR017Y9560[Resource Architecture]")) {
			pColl.insert(pOrigin.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]"));
		}

		//Business Function - owned Business function component
		if (IsFromType(pOrigin, "~irUiO9B5iCO0[Business Function]")) {
			pColl.insert(pOrigin.getCollection("~UgF6fo1cALE0[Owned Business Function Component]"));
		}

		//Org Unit - Org unit component
		if (IsFromType(pOrigin, "~QrUiM9B5iCN0[Org-Unit]")) {
			pColl.insert(pOrigin.getCollection("~00S2fkH)BXo0[Org-Unit Component]"));
		}
	}
	
	/* Check for common elements between two lists of elements of exchange */
	static boolean isCommonElement (List<ElementOfExchange> list1, List<ElementOfExchange> list2){
		// Every pair is compared, and the method returns on the first match. Cost grows with the
		// product of the two sizes, and an empty list on either side gives false.
		for (int i=0; i<list1.size(); i++) {
			for (int j=0; j<list2.size(); j++) {
				// sameID receives the other element's getID(), so the repository ID of
				// omoElementOfExchange decides the match, not the identity of the list entries.
				if (list1.get(i).omoElementOfExchange.sameID(list2.get(j).omoElementOfExchange.getID())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/* Get String of MegaObject and inside-bracket Mega Object(optional) */
	static String getStringObjAndObjBetweenBrackets(MegaObject pObjAround, MegaObject pObjInside, MegaRoot pRoot, MegaCOMObject pWriter) {
		String strName = "";
		// Both names are rendered through getItemHTML from a property on the object's [Short Name]
		// field.
		MegaObjectProperty mPropAround = new MegaObjectProperty (pObjAround.megaField(), "~Z20000000D60[Short Name]", true, null);
		// With an inside object, the result is a two-row HTML table: the outer name in the first
		// row, and the inside name wrapped as " (" name ") " in the second. Without one, only the
		// outer name's HTML is returned, with no table.
		if (pObjInside != null) {
			MegaObjectProperty mPropInside = new MegaObjectProperty (pObjInside.megaField(), "~Z20000000D60[Short Name]", true, null);
			strName += "<table>";
				strName += "<tr>";
					strName += "<td>";
						strName += AnalysisRenderingToolbox.getItemHTML(mPropAround,pRoot,pWriter);
					strName += "</td>";
				strName += "</tr>";
				strName += "<tr>";
					strName += "<td>";
						strName += " (";
						strName += AnalysisRenderingToolbox.getItemHTML(mPropInside,pRoot,pWriter);
						strName += ") ";
					strName += "</td>";
				strName += "</tr>";
			strName += "</table>";
		}
		else {
			strName += AnalysisRenderingToolbox.getItemHTML(mPropAround,pRoot,pWriter);
		}
		return strName;
	}

	/* Fill PDF Table with MegaObject and inside-bracket Mega Object(optional)*/
	static void getPDFTableObjAndObjBetweenBrackets (Table pParentTable, MegaObject pObjAround, MegaObject pObjInside, MegaRoot pRoot, MegaCOMObject pWebWriter) {
		//creation of references table
		pParentTable.setColumnAdjustment(0);
		// The table's settings are changed in place on each call, so calling this twice on one
		// table applies them again and adds further rows.
		pParentTable.setDefaultCellBorder(new BorderInfo(15, 00f));
		pParentTable.isFirstRowRepeated(true);

		// All four padding sides are set to zero before the padding is applied as the default for
		// the table's cells.
		MarginInfo mInfo = new MarginInfo();
		mInfo.setBottom(0);
		mInfo.setTop(0);
		mInfo.setLeft(0);
		mInfo.setRight(0);
		pParentTable.setDefaultCellPadding(mInfo);

		// Each name gets its own row holding one cell with one paragraph. The paragraph is built
		// by getMegaObjectPDFParagraph from the object's [Short Name] field.
		Row mRowLink = pParentTable.getRows().add();
		mRowLink.isBroken(false);
		mRowLink.getCells().add().getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(pObjAround.megaField(), "~Z20000000D60[Short Name]", null, pRoot, true, pWebWriter));

		// The second row is added only when an inside object is given, matching the optional
		// second row of the HTML variant.
		if(pObjInside != null) {
			//row for the inside-bracket object
			Row mRowLink2 = pParentTable.getRows().add();
			mRowLink2.isBroken(false);
			mRowLink2.getCells().add().getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(pObjInside.megaField(), "~Z20000000D60[Short Name]", null, pRoot, true, pWebWriter));
		}
	}
}
