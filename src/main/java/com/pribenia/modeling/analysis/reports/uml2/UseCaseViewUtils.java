package com.pribenia.modeling.analysis.reports.uml2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UseCaseViewUtils {

	public static String MC_Actor = "~y9PT3Qt3sGp0[Actor (UML)]";
	public static String MC_Package = "~h8rEkjZmo400[Package]";
	public static String MC_UseCase = "~l8rEljZmoG00[Use Case]";

	public static final String MAE_OwnedElement = "~CbxxHQlHCbe0[Package.Owned Element]";
	public static final String MAE_Participation = "~fAPT3Qt3s4s0[Actor (UML).Participation]";
	public static final String MAE_UseCase = "~qJ9g)Ywqom40[Participation.Use Case]";
	public static final String MAE_Generalization = "~opBfHJAutO00[Use Case.Generalization]";
	public static final String MAE_UsesUseCase = "~lwG0w5GtoO10[Use Case.Uses Use Case]";
	public static final String MAE_Specialization = "~ypBfHJAut010[Use Case.Specialization]";
	public static final String MAE_ExtendsUseCase = "~bwG0v5Gtoq00[Use Case.ExtendsUseCase]";
	public static final String MAE_OwnedPackage = "~B6NGvBcmoaO0[Package.Owned Package]";

	// Property
	public static final String MA_GroupOfValues = "~Suo6X2or3XF0[X]";
	public static final String MAV_GroupOfValues_Yes = "Y";
	public static final String MAV_GroupOfValues_No = "N";

	public static final String CHECK_GREEN_GIF = "check_green.gif";
	public static final String CHECK_RED_GIF = "check_red.gif";
	public static final String CHECK_ORANGE_GIF = "check_orange.gif";
	public static final String CHECK_GREY_GIF = "check_grey.gif";

	
	/**
	 * True as soon as any participation of the actor points to the use case. An actor with no
	 * participation gives false.
	 */
	public static boolean participe(MegaObject actor, MegaObject useCase) {
		MegaCollection coll = actor.getCollection(MAE_Participation);
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			MegaObject megaObject = (MegaObject) iterator.next();
			MegaCollection useCases = megaObject.getCollection(MAE_UseCase);
			if (useCases.get(useCase).exists()) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * return value :
	 * 0 : no dependence
	 * 1 : extends use case (green)
	 * 2 : uses use case (red)
	 * 3 : generalization (orange)
	 * 4 : specialization (grey)
	 */
	public static int typeLien(MegaObject useCase1, MegaObject useCase2) {
		MegaCollection coll = useCase1.getCollection(MAE_ExtendsUseCase);
		int val = 0;
		// Later checks overwrite earlier ones, so when several links join the same pair the
		// highest code wins: specialization over generalization over uses over extends.
		if (coll.get(useCase2).exists()) {
			val = 1;
		}
		coll = useCase1.getCollection(MAE_UsesUseCase);
		if (coll.get(useCase2).exists()) {
			val = 2;
		}
		coll = useCase1.getCollection(MAE_Generalization);
		if (coll.get(useCase2).exists()) {
			val = 3;
		}
		coll = useCase1.getCollection(MAE_Specialization);
		if (coll.get(useCase2).exists()) {
			val = 4;
		}
		return val;
	}

	/**
	 * obtient les actors et usecases contenus dans un package (parcours des
	 * sous-packages)
	 */
	public static MegaCollection getOwnedElements(MegaRoot root, MegaObject pack) {
		// Pour chaque parameter, on parcourt tous les OwnedElement recursivementent
		MegaCollection allOwnedElements = root.getSelection("");
		Iterator<MegaObject> iterator = pack.getCollection(MAE_OwnedElement).iterator();
		while (iterator.hasNext()) {
			MegaObject element = iterator.next();
			if (element.getType(MC_Actor).exists()) {
				allOwnedElements.add(element);
			} else if (element.getType(MC_UseCase).exists()) {
				allOwnedElements.add(element);
			} else if (element.getType(MC_Package).exists()) {
				// récursivité sur les packages
				allOwnedElements.insert(getOwnedElements(root, element.getType(MC_Package)));
			}
		}
		return allOwnedElements;
	}
	
	/**
	 * table de légende pour les liens entre usecases
	 */
	public static void createTableLinkType(MegaRoot root, ReportContent layout, Dataset chapterDataSet, String key) {
		// ******************************************************
		// creation du tableau pour la légende
		Dataset legendDataSet = new Dataset("");
		Dimension dimRows = new Dimension("");
		Dimension dimColumns = new Dimension("");
		// Four rows, one per link code 1 to 4 returned by typeLien, and two columns for icon and
		// label. The sizes must grow with any new legend row.
		dimRows.setSize(4);
		dimColumns.setSize(2);
		// column of series
		legendDataSet.addDimension(dimRows);
		legendDataSet.addDimension(dimColumns);

		// ajout des elements de la legende
		legendDataSet.addItem(new Image(CHECK_GREEN_GIF, ""), "1,1");
		String meta = AnalysisRenderingToolbox.getCodeTemplate("~r7Wo5kPg6Xn0[Extended Use Case]", root);
		legendDataSet.addItem(new Text(": " + meta, false),"1,2"); // extends usecase 
		legendDataSet.addItem(new Image(CHECK_RED_GIF, ""), "2,1");
		meta = AnalysisRenderingToolbox.getCodeTemplate("~v5WotlPg6fo0[Uses Use Case]", root);
		legendDataSet.addItem(new Text(": " + meta, false), "2,2"); // uses usecase
		legendDataSet.addItem(new Image(CHECK_ORANGE_GIF, ""), "3,1");
		meta = AnalysisRenderingToolbox.getCodeTemplate("~06WocRDg6fG0[Generalization]", root);
		legendDataSet.addItem(new Text(": " + meta, false),"3,2"); // generalization
		legendDataSet.addItem(new Image(CHECK_GREY_GIF, ""), "4,1");
		meta = AnalysisRenderingToolbox.getCodeTemplate("~P4Wo1oPg6zp0[Specialization]", root);
		legendDataSet.addItem(new Text(": " + meta, false),"4,2"); // specialization

		// ******************************************************
		// Les données sont ajoutées au rapport.
		int indexDataSet = layout.addDataset(legendDataSet);

		// Creation de la vue du tableau pour la légende
		View legendView = new View(indexDataSet);
		// les parametres s'applique au renderer table.
		legendView.addParameter("borderWidth", "1");

		// Liaison avec le renderer qui servira pour l'affichage
		legendView.addRenderer("~WCgdfMQqBzc1[table]");

		// ajout de la série
		chapterDataSet.addItem(legendView, key);
	}

	/**
	 * table de légende pour les liens entre actors et usecases
	 */
	public static void createTableLinkParcipation(MegaRoot root, ReportContent layout, Dataset chapterDataSet, String key) {
		// ******************************************************
		// creation du tableau pour la légende
		Dataset legendDataSet = new Dataset("");
		String meta = AnalysisRenderingToolbox.getCodeTemplate("~s5WoCpPg65r0[Participation]", root);
		Dimension dimRows = new Dimension("");
		Dimension dimColumns = new Dimension("");
		// One row only, since participation is the single link shown between actors and use cases.
		dimRows.setSize(1);
		dimColumns.setSize(2);
		// column of series
		legendDataSet.addDimension(dimRows);
		legendDataSet.addDimension(dimColumns);

		// ajout des elements de la legende
		legendDataSet.addItem(new Image(CHECK_GREEN_GIF, ""), "1,1");
		legendDataSet.addItem(new Text(": " + meta, false),"1,2");

		// ******************************************************
		// Les données sont ajoutées au rapport.
		int indexDataSet = layout.addDataset(legendDataSet);

		// Creation de la vue du tableau pour la légende
		View legendView = new View(indexDataSet);
		// les parametres s'applique au renderer table.
		legendView.addParameter("borderWidth", "1");

		// Liaison avec le renderer qui servira pour l'affichage
		legendView.addRenderer("~WCgdfMQqBzc1[table]");

		// ajout de la série
		chapterDataSet.addItem(legendView, key);

	}

	/**
	 * Holds the parameter object with the actors and use cases drawn from its values, one instance
	 * per key of the map built by getParameters.
	 */
	static class ParameterValue {
		MegaObject		paramValue;	// l'objet de type parametre
		MegaCollection	actors;		// collection des actors
		MegaCollection	usecases;	// collection des usecases
		public ParameterValue(MegaObject paramValue, MegaCollection actors, MegaCollection usecases) {
			this.paramValue = paramValue;
			this.actors = actors;
			this.usecases = usecases;
		}

		public ParameterValue(String name) {
		}

	}

	/**
	 * On liste les actors et usecases de chaque parametres. Extraction des valeurs en fonction de leur type. On s'appuie sur l'attribut : Group of values
	 */
	public static Map<String,ParameterValue> getParameters(MegaRoot root, Map<String, List<AnalysisParameter>> mapParametersByArtifact) {
		Map<String,ParameterValue> parameters = new HashMap<String,ParameterValue>();
		Iterator<String> iterator = mapParametersByArtifact.keySet().iterator();
		while (iterator.hasNext()) {
			String paramName = iterator.next();
			List<AnalysisParameter> listeParameter = mapParametersByArtifact.get(paramName);

			for (AnalysisParameter param : listeParameter) {
				// Attention : pour parcourir nb de fois le meme type de parameter, il faudra differencier le parametrage pour garder l'info.
				String prefixe = "";
				MegaObject paramValue = param.getParameterObject();
				String propValue = paramValue.getProp(MA_GroupOfValues);

				// Created once per parameter, so in the cumulative branch these two selections
				// gather the actors and use cases of every value of this parameter.
				MegaCollection collDest = root.getSelection("");		// Pour eviter les doublons
				MegaCollection collDestActors = root.getSelection("");	// Pour eviter les doublons
				int index = 1;

				// cas du tableau dans l'attribut
				// ------------------------------------------------------------------------------------------
				// On collecte une a une les valeurs et on deduit leur type
				// ------------------------------------------------------------------------------------------
				if (propValue.equals(MAV_GroupOfValues_Yes)) {
					// The raw cast views the values as MegaObject items. A value of another type
					// throws ClassCastException when the loop reads it.
					for (MegaObject elt : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						// On purge avant chaque element de la liste 
						MegaCollection collActors = root.getSelection("");
						MegaCollection collUsecases = root.getSelection("");

						if (elt.getType(MC_Actor).exists()) {
							collActors.add(elt.getType(MC_Actor));
						} else if (elt.getType(MC_UseCase).exists()) {
							collUsecases.add(elt.getType(MC_UseCase));
						} else if (elt.getType(MC_Package).exists()) {
							// cas d'un package
							// Pour le parcours de tous les OwnedElement, on teste recursivement
							MegaCollection owned = getOwnedElements(root, elt.getType(MC_Package));
							// ----------------------------------------------------------------------
							// On collecte une a une les valeurs et on deduit leur type If(instanceof)
							// ----------------------------------------------------------------------
							for (Iterator<MegaObject> iter = owned.iterator(); iter.hasNext();) {
								MegaObject currentObject = iter.next();

								if (currentObject.getType(MC_Actor).exists()) {
									// A package tree can hold the same element more than once
									// through the recursive inserts, and this check keeps each
									// actor or use case a single time.
									if(collActors.get(currentObject).exists()){
										continue;
									}
									collActors.add(currentObject);
								} else if (currentObject.getType(MC_UseCase).exists()) {
									if(collUsecases.get(currentObject).exists()){
										continue;
									}
									collUsecases.add(currentObject);
								}
							}
						}
						// on conserve ces collections (une par entree du tableau)
						ParameterValue pv = new ParameterValue(paramValue, collActors, collUsecases);
						// Each entry of the group gets its own key with a 1-based index, e.g. a
						// parameter shown as "Clients" with three values gives "Clients (1)",
						// "Clients (2)" and "Clients (3)".
						parameters.put(paramValue.megaUnnamedField()+" "+"("+index+")",pv);
						index++;
					}

					// cas ou l'attribut n'est pas coche : les valeurs sont cumulees
				} else {
					// Pour le parcours de tous les OwnedElement, on teste recursivement
					for (MegaObject elt : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						// On purge avant chaque element de la liste 
						MegaCollection collActors = root.getSelection("");
						MegaCollection collUsecases = root.getSelection("");

						if (elt.getType(MC_Actor).exists()) {
							collActors.add(elt.getType(MC_Actor));
						} else if (elt.getType(MC_UseCase).exists()) {
							collUsecases.add(elt.getType(MC_UseCase));
						} else if (elt.getType(MC_Package).exists()) {
							// Pour le parcours de tous les OwnedElement, on teste recursivement
							MegaCollection owned = getOwnedElements(root, elt.getType(MC_Package));
							// ----------------------------------------------------------------------
							// On collecte une a une les valeurs et on deduit leur type If(instanceof)
							// ----------------------------------------------------------------------
							for (Iterator<MegaObject> iter = owned.iterator(); iter.hasNext();) {
								MegaObject currentObject = iter.next();

								if (currentObject.getType(MC_Actor).exists()) {
									if(collActors.get(currentObject).exists()){
										continue;
									}
									collActors.add(currentObject);
								} else if (currentObject.getType(MC_UseCase).exists()) {
									if(collUsecases.get(currentObject).exists()){
										continue;
									}
									collUsecases.add(currentObject);
								}
							}
						}
						collDest.insert(collUsecases);
						collDestActors.insert(collActors);
						// The same cumulative selections are stored under the same key on every
						// pass, so the entry left in the map holds the union of all values seen so
						// far. An empty values list puts no entry at all.
						ParameterValue pv = new ParameterValue(param.getParameterObject(), collDestActors, collDest);
						parameters.put(param.getParameterObject().megaUnnamedField(),pv);
					}
				}
				
			}
		}
		return parameters;
	}

}
