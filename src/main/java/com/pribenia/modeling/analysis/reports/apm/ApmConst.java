/*
 * Every field is public static final and there are no methods, so the code's only work is to give
 * other code one shared place for fixed values. These are identifier strings for metaclasses,
 * queries, association ends, attributes and their values, cell texts, profiles, report parameters,
 * macros and chapters, plus one day length in milliseconds. Most strings share one shape: a tilde,
 * a twelve-character token and a readable label in square brackets. The parameter block instead
 * uses bare sixteen-character hexadecimal strings. No field reads another, and nothing needs
 * calling in any order. Because each field is a compile-time constant, Java copies its value into
 * every class that uses it, so a changed value reaches those classes only after they are
 * recompiled.
 */
package com.pribenia.modeling.analysis.reports.apm;

/**
 * All members are static and hold no per-instance state, so callers read them through the class
 * name and never need an object of this type.
 */
public class ApmConst {

	/**
	 * Labels repeat across groups, so the token before the bracket keeps two fields apart.
	 * BUSINESS_PROCESS_ID and BUSINESS_PROCESS_METAASSOCIATION_END both end in [Business Process]
	 * yet differ as strings, and equals compares the whole string, token included.
	 */
	public static final String APPLICATION_ID = "~MrUiM9B5iyM0[Application]";
	public static final String APPLICATION_DEPLOYMENT_ID = "~x)XO7rMZFXj4[Application Deployment]";
	public static final String BUSINESS_LINE_ID = "~KGqbmkPPGrEJ[Business Line]";
	public static final String BUSINESS_PROCESS_ID = "~pj)grmQ9pG90[Business Process]";
	public static final String PORTFOLIO_ID = "~8A8iK3B1ETM6[Portfolio]";
	public static final String TECHNOLOGY_ID = "~FN8AHc2gITnL[Technology]";
	/**
	 * VENDOR_ID holds exactly the same string as ORG_UNIT_ID, so equals cannot tell one from the
	 * other. The compiler also rejects a string switch that uses both names as case labels, since
	 * they are duplicate constants.
	 */
	public static final String VENDOR_ID = "~QrUiM9B5iCN0[Org-Unit]";
	/**
	 * Shares the [MetaAttributeValue] label with METAATTRIBUTE_VALUE in the attribute block, but
	 * the tokens differ, so the two fields are distinct strings and never compare equal.
	 */
	public static final String METAATTRIBUTEVALUE_ID = "~a20000000I20[MetaAttributeValue]";
	public static final String STATE_UML_ID = "~jXRV298DpWG1[State <UML>]";
	public static final String TYPE_ID = "~yHhHxRKym020[_Type]";
	public static final String OBJECT_STORY_ID = "~C)p4hjNaF9eC[Object Story]";
	public static final String QUERY_ID = "~aHXaGCfyhuF0[Query]";
	public static final String ORG_UNIT_ID = "~QrUiM9B5iCN0[Org-Unit]";
	public static final String ASSESSMENT_SESSION_ID = "~Ncwh0HnhDnwG[Assessment Session]";
	public static final String ASSESSABLE_OBJECT_ID = "~adwh93nhDHtG[Assessable Object]";
	public static final String SITE_ID = "~5tUiX9B5iCT0[Site]";
	public static final String SERVER_ID = "~dXqsNtTBHnW1[Server <Deployed>]";
	public static final String SCENARIO_ID = "~tJOoZhyZFnzG[Scenario]";
	public static final String METAATTRIBUTE_ID ="~O20000000Y10[MetaAttribute]";
	
	/**
	 * Query IDs here use a Q_ prefix, a _QUERY suffix or neither, as with STATE_UML_OF_APPLICATION
	 * and ROOT_TECHNOLOGIES_TYPES. The string shape is the same for all, so the suffix alone does
	 * not find every query field.
	 */
	public static final String Q_GET_APPLICATIONS_USING_TECHNOLOGY = "~dOtd22QhH99O[APM - Get Application Using a technology]";
	public static final String Q_GET_PRODUCTION_TIMEPERIOD = "~(Aq9oUogI1mV[APM - Get Prodution TimePeriod From Object]";

	public static final String APPLICATIONS_FROM_PORTFOLIO_QUERY = "~daMSzftBHHh8[APM - Get Applications From Portfolio]";
	public static final String APPLICATION_DEPLOYMENTS_FROM_PORTFOLIO_QUERY = "~h13pMpSEHnzP[APM - Get Application Deployment From Portfolio]";
	public static final String APPLICATIONS_FROM_BUSINESS_PROCESS_QUERY = "~eRE(BclFHDD9[APM - Get Applications From Business Process]";
	public static final String APPLICATIONS_REOM_TECHNOLOGY_QUERY = "~OpZdFGgPID84[APM - Get Applications from Technology<Standard>]";
	public static final String TECHNOLOGY_FROM_PORTFOLIO_QUERY = "~JbrRFNhKIvUT[APM - Get Technology From Portfolio]";
	public static final String STATE_UML_OF_APPLICATION = "~DIT4uI1MI90C[APM - State(UML) of an Application related to a Technology]";
	public static final String ROOT_TECHNOLOGIES_TYPES = "~ig7YtxwPILnD[APM - Get Root Technologies Types]";
	public static final String PARENT_TECHNOLOGIES_TYPES = "~Dh7YBcyPITuD[APM - Get All Parent Types From Technology]";
	public static final String ROOT_TYPE_FROM_TECHNOLOGY ="~BXvpCjFQIT8N[APM - Get Root Type From Technology]";
	public static final String SUB_TYPES_FROM_TYPE_QUERY ="~PXvpIBDQIfZM[APM - Get Sub Types From Type]";
	public static final String OWNING_PORTFOLIOS_FROM_APPLICATION = "~zYFLj6sUIP6C[APM - Get Owning Portfolios From Application]";	
	public static final String PERSONS_WITH_IT_OWNER_ROLE = "~4R5fgFyUIb)L[APM - Get Persons with IT Owner Role]";
	public static final String PERSONS_WITH_BUSINESS_OWNER_ROLE = "~)O5fgGyUI93M[APM - Get Persons with Business Owner Role]";
	public static final String PERSONS_WITH_FINANCIAL_CONTROLER_ROLE = "~aP5fyEyUITyL[APM - Get Persons with Financial Controler Role]";
	public static final String PERSONS_WITH_LOCAL_APPLICATION_OWNER_ROLE = "~SO5fzAyUI5OL[APM - Get Persons with Local Application Owner Role]";
	public static final String PERSONS_WITH_PORTFOLIO_MANAGER_ROLE = "~4P5fVsyUIHRN[APM - Get Persons with Portfolio Manager Role]";
	public static final String TECHNOLOGIES_FROM_APPLICATION = "~vXFLP3uUIPTC[APM - Get Technologies From Application]";
	public static final String PERSON_FROM_AN_ASSESSMENT_SESSION = "~0PWjWUBVIPJA[APM - Get Person from an Assessment Session]";
	public static final String ASSESSMENT_SESSIONS_FROM_AN_ASSESSED_OBJECT = "~TQWjKSBVI12A[APM - Get Assessment Sessions from an Assessed Object]";
	public static final String GET_TECHNOLOGIES_FROM_TYPE_QUERY = "~hkrRhFuTIv3R[APM -  Get Technologies from Type]";	
	public static final String TECHNOLOGIES_CONNECTED_TO_APPLICATIONS_IN_PRODUCTION = "~oyEG27aWInCO[APM - Get Technologies Connected To Applications in Production]";	
	public static final String TECHNOLOGIES_CONNECTED_TO_A_GIVEN_PORTFOLIO_AND_AN_APPLICATIONS_IN_PRODUCTION = "~czEGbycWIvMO[APM - Get Technologies Connected To A Given Portfolio and an Applications in Production]";	
	public static final String GET_APPLICATIONS_IN_PRODUCTION_FROM_A_GIVEN_TECHNOLOGY = "~spmOtAtvIr06[APM - Get Applications in Production From a given Technology]";	
	public static final String APPLICATIONS_IN_PRODUCTION_CONNECTED_TO_A_GIVEN_PORTFOLIO = "~A3oZklwWIDcI[APM - Get Applications in Production Connected to a Given Portfolio]";	
	public static final String APPLICATIONS_IN_PRODUCTION = "~v1oZsawWIrSI[APM - Get Applications in Production]";	

	/**
	 * Business lines and business capabilities each get a pair of queries: one for items without
	 * parents and one for an item together with the applications of its sub-items.
	 */
	public static final String BUSINESS_LINES_WITHOUT_PARENTS_QUERY = "~XDydiDyWILgL[APM - Business Lines without parents]";
	public static final String BUSINESS_LINE_AND_SUB_BUSINESS_LINES_APPLICATIONS_QUERY ="~QDydhlyWIPnL[APM - Busines Line and Sub Business Lines Applications]";
	public static final String TECHNOLOGIES_OF_GIVEN_ORGUNIT_QUERY ="~XkZZ2uAXIHa3[APM - Get Technologies of a Given OrgUnit]";
	/**
	 * VENDORS_QUERY is the only label among the query fields without an APM prefix, so a test for
	 * labels starting with APM does not match it.
	 */
	public static final String VENDORS_QUERY ="~6R25udnrFfp6[Vendors]";
	public static final String TECHNOLOGIES_FROM_GIVEN_PORTFOLIO_AND_VENDOR_QUERY ="~vVzywNVXIjXJ[APM - Get Technologies From a Given Portfolio and Vendor]";
	public static final String BUSINESS_CAPABILITIES_WITHOUT_PARENTS_QUERY = "~ipfYcyvYIXBR[APM - Business Capability without parent]";
	public static final String BUSINESS_CAPABILITY_AND_SUB_BUSINESS_CAPABILTIES_APPLICATIONS_QUERY = "~hpfYd9wYI9NR[APM - Business Capability and Sub Business Capabilities Applications]";
	public static final String APPLICATIONS_PORTFOLIOS_QUERY = "~y2mwNjUZIPf6[APM - Application Portfolio]";
	public static final String CONNECTED_APPLICATIONS__VIA_MESSAGE_FLOW_QUERY ="~SIlIBjaZIfj3[APM - Connected Applications to an application via message flow]";

	public static final String ASSESSED_CHARACTERISTIC_VALUES_FROM_A_GIVEN_ASSESSED_OBJECT_AND_ASSESSMENT_SESSION_QUERY = "~hN07srnZIjmI[APM - Get Assessed Characteristic Values From a Given Assessed Object and Assessment Session]";
	public static final String APPLICATIONS_VERSIONS_QUERY = "~gGxJTFbNIvVI[APM - Get Version of application]";
	public static final String DEPLOYMENT_CONTEXT_FROM_APPLICATION_DEPLOYEMENT_QUERY = "~sFjpeyiHHnvA[APM - Get Deployment Context From Application Deployment]";
	public static final String INITIATIVES_FROM_PORTFOLIO_QUERY = "~j4uC1drhHfK5[APM - Get Initiatives From Portfolio]";
	public static final String APPLICATION_DEPLOYMENT_FROM_SITE_OR_SERVER_QUERY = "~WEjpdFjHH98B[APM - Get Deployed Application of Site or Server]";
	public static final String DEPLOYED_TECHNOLOGY_FROM_SITE_OR_SERVER = "~7DjpwPkHH9OB[APM - Get Deployed Technology of Site or Server]";
	public static final String APPLICATIONS_FOR_ORG_UNIT_QUERY = "~REtURYECH57E[APM - Get Applications For Org-Unit]";
	public static final String SCENARIO_ACCEPTED_INITIATIVES_QUERY = "~iZG8u8oaIX67[APM - Scenario accepted initiatives]";
	public static final String GET_PORTFOLIO_CRITERA_EXCEPT_COSTS_CRITERION_QUERY = "~oZXyQOmdIzC2[APM - Get Portfolio Critera except Costs Criterion]";
	/**
	 * Holds the same string as APPLICATIONS_FOR_ORG_UNIT_QUERY. The two are separate declarations,
	 * so editing one value leaves the other as it was, and keeping them equal means editing both.
	 */
	public static final String GET_APPLICATION_FROM_ORGUNIT_QUERY = "~REtURYECH57E[APM - Get Applications For Org-Unit]";
	public static final String GET_APPLICATION_FROM_VENDOR_QUERY = "~ZpjrMTzWH5yR[APM Get Application For Vendor]";
	public static final String GET_TECHNOLOGIES_FROM_PORTFOLIO_QUERY = "~lGb0o3HLITTM[APM - Get Technologies From Portfolio]";
	
	/** Meta class ID**/

	public static final String COST_OBJECT = "~MTKQm0dgFHG2[CostObject]";

	/** Meta association end ID **/
	public static final String APPLICATION_BUSINESS_LINE_METAASSOCIATION_END = "~ZGqb11QPG5MK[Application]";
	/**
	 * Both this field and APPLICATION_BUSINESS_LINE_METAASSOCIATION_END end in [Application], yet
	 * their tokens differ. They are two different association-end strings, and which one a caller
	 * gets depends only on the field it names.
	 */
	public static final String APPLICATION_BUSINESS_PROCESS_METAASSOCIATION_END = "~i4n)MzlZpO00[Application]";
	/**
	 * The [_Type] label here matches TYPE_ID, but the token differs, so this association-end
	 * string does not equal the metaclass ID.
	 */
	public static final String TECHNOLOGY_TYPE_METAASSOCIATION_END = "~e3jEF74gILuJ[_Type]";
	public static final String PERIOD_OF_VALIDITY_METAASSOCIATION_END = "~YChrYpDo4ri0[Period Of Validity]";
	public static final String LIFECYCLE_STATE_METAASSOCIATION_END = "~xcDwIA488Xh1[Lifecycle State]";
	public static final String FUNCTIONALITY_METAASSOCIATION_END = "~GucoDji9pS60[Functionality]";
	public static final String CITY_PLANNING_AREA_METAASSOCIATION_END = "~DFy8SnY(yOo0[City Planning Area]";
	public static final String BUSINESS_PROCESS_METAASSOCIATION_END = "~h4n)MzlZpK00[Business Process]";
	public static final String BUSINESS_LINE_METAASSOCIATION_END = "~YGqb11QPG1MK[Business Line]";
	public static final String DEPLOYED_OBJECT_METAASSOCIATION_END = "~FyXOrgMZFD84[Deployed Object]";
	public static final String METACLASS_METAASSOCIATION_END = "~rt2tqCUHxK50[MetaClass]";
	public static final String PARAMETER_METAASSOCIATION_END = "~fr2tZ3UHxq10[Parameter]";
	public static final String HOSTING_AREA_METAASSOCIATION_END = "~vShfwkhnB5L1[Hosting Area]";
	public static final String ASSESSED_CHARACTERISTIC_METAASSOCIATION_END = "~kJsYO2FLEnUw[Assessed Characteristic]";
	public static final String SERVER_METAASSOCIATION_END = "~1nTFyu3UlS00[Server]";
	public static final String DEPLOYMENT_SUPPORT_METAASSOCIATION_END = "~jbcS1FNZFrIL[Deployment Support]";
	public static final String USED_TECHNOLOGY_METAASSOCIATION_END = "~Y0jEH34gIzhJ[Used Technology]";
	public static final String DEPLOYABLE_OBJECT_METAASSOCIATION_END ="~GyXOrgMZFH84[Deployable Object]";
	public static final String TECHNOLOGY_METAASSOCIATION_END = "~2L8Asc2gILsL[Technology]";
	public static final String DESCRIPTION_METAASSOCIATION_END = "~urUi(CB5i0Q2[Description]";
	/**
	 * Its label reads Vendor, while VENDOR_ID in the first group carries the Org-Unit label, so
	 * the two vendor-named fields hold different strings with different labels.
	 */
	public static final String VENDOR_METAASSOCIATION_END = "~3L8Asc2gIPsL[Vendor]";
	public static final String MACRO_METAASSOCIATION_END = "~PRjF04qYoSC0[Macro]";
	public static final String INITIATIVE_METAASSOCIATION_END = "~C4WJZBbbF5bK[Initiative]";
	public static final String OWNED_SCENARIO_METAASSOCIATION_END = "~35WJwBbbF5dK[Owned Scenario]";
	public static final String CRITERTION_METAASSOCIATION_END = "~snv6Jrn2EXiB[Critertion]";
	public static final String STEREOTYPE_METAASSOCIATION_END = "~bI4goeQNxK40[Stereotype]";
	/**
	 * The two _MAE fields sit under the association-end header and have the same string shape as
	 * the _METAASSOCIATION_END fields around them, so a search by that longer suffix alone misses
	 * them.
	 */
	public static final String TIME_PERIOD_MAE = "~KJ(GMcKbFHdT[Time Period]";
	public static final String OBJECT_LIFE_MAE = "~II(G0eKbFTiT[Object Life]";
	public static final String DIAGRAM_METAASSOCIATION_END = "~)2l8iioIHnf7[BackgroundDiagram]";
	
	

	

	/** Meta attribute ID **/
	public static final String SHORT_NAME_MA = "~Z20000000D60[Short Name]";
	/**
	 * Three cost contribution key attributes follow, named for business lines, capabilities and
	 * business processes. Each has its own token and label, so none equals another and each must
	 * be used on its own.
	 */
	public static final String BUSINESS_LINE_COST_CONTRIBUTION_KEY = "~cqfcnkv8HzDK[Cost Contribution Key]";
	public static final String CAPABILITY_COST_CONTRIBUTION_KEY = "~SuulhLjpIvHK[Cost Contribution Key Area]";
	public static final String BUSINESS_PROCESS_COST_CONTRIBUTION_KEY = "~wdTPcZMsI1(O[Cost Contribution key Business Process]";
	public static final String PORTFOLIO_TYPE_MA = "~XqRLVWr8HLzJ[Portfolio Type]";
	public static final String ASCII_VALUE = "~L20000000L50[_AsciiValue]";
	public static final String ABSOLUTE_START_DATE_MA = "~DNS5)lXo4jC0[Absolute Start Date]";
	public static final String ABSOLUTE_END_DATE_MA = "~kKS50nXo4fE0[Absolute End Date]";

	/**
	 * MA_INTERNAL_VALUE and ASCII_VALUE share the token before the bracket but not the label.
	 * Everything up to the bracket matches, yet the full strings differ and equals reports them as
	 * different.
	 */
	public static final String MA_INTERNAL_VALUE = "~L20000000L50[Internal Value]";
	public static final String MA_BEGIN_LIFE_DATE = "~Aa7fMPybFLeP[Begin Life date]";
	public static final String MA_END_LIFE_DATE = "~ka7faPybFjfP[End life date]";
	public static final String COMPANY_STANDARD = "~)4UwO20HID0H[Company Standard]";
	public static final String METAATTRIBUTE_VALUE = "~(0000000C830[MetaAttributeValue]";
	public static final String MA_VALUE_NAME = "~H3l5fU1F3n80[Value Name]";
	public static final String MA_COMMENT = "~f10000000b20[Comment]";
	public static final String MA_NAME = "~210000000900[Name]";
	
	public static final String MA_APPLICATION_CODE = "~2yUL4SsRp4B0[Application Code]";
	public static final String MA_VERSION_NUMBER = "~KyUL4SsRpCC0[Version Number]";
	public static final String MA_APPLICATION_TYPE = "~)Sgoy)ygu020[Application Type]";
	public static final String MA_CODE = "~WtUi89B5iSG0[Code]";
	
	/**
	 * Functional Support and Business Value also appear among the assessed characteristic IDs near
	 * the end of the class. There they have different tokens and no /APM suffix on the label, so
	 * the strings never match these three.
	 */
	public static final String MA_TECHNICAL_EFFICIENCY_APM = "~qr0QhJ7DHXm4[Technical Efficiency/APM]";
	public static final String MA_FUNCTIONAL_SUPPORT_APM = "~xt0Q)I7DHnh4[Functional Support/APM]";
	public static final String MA_BUSINESS_VALUE_APM = "~Is0QDI7DHLe4[Business Value/APM]";
	/**
	 * The start and end of an assessment period are two separate attribute IDs, linked only by
	 * their shared name stem. The same holds for the absolute start and end dates and the begin
	 * and end life dates above.
	 */
	public static final String MA_ASSESSMENT_EFFECTIVE_START_DATE = "~aKFDYrsyEbgG[Assessment Effective Start Date]";
	public static final String MA_ASSESSMENT_EFFECTIVE_END_DATE = "~1MFDsrsyE9lG[Assessment Effective End Date]";
	public static final String CURRENT_STATE = "~(YByTkohHrGG[Current State]";  
	public static final String _SELECT_MA ="~ZIXaICfyheJ0[_Select]";
	public static final String MA_COMPUTED_VALUE = "~ebwhMB3iDLiH[Computed Value]";
	public static final String MA_ORG_UNIT_TYPE = "~XpFbeKfOn400[Org-Unit Type]";
	public static final String MA_NATURE ="~PekPCSs3ii10[Nature]";
	public static final String MA_TECHNOLOGY_CODE ="~LDku1d4JIbsV[Technology Code]";
	public static final String MA_AGGREGATION_MACRO ="~KsbsVvjUF5WL[Aggregation Macro]";
	public static final String MA_AGGREGATION_POLICY ="~qsbs5sjUFvFL[Aggregation Policy]";
	public static final String MA_OWNING_LIBRARY ="~3GYCQDP0BDN0[Owning Library]";
	public static final String MA_INTERNAL_EXTERNAL ="~mW6W42O3pG00[Internal/External]";
	public static final String MA_EMAIL ="~Sy64inney0Y5[E-mail]";
	public static final String MA_CURRENT_NUMBER_OF_USERS ="~)Fkuk3)IIbaT[Current Number of users]";
	public static final String MA_EXPENSES ="~6b(TbcNRHbU8[Expenses]";
	public static final String MA_RANK ="~yQesIAkII11F[Rank]";

	/** Meta attribute values **/

	public static final String PORTFOLIO_TYPE_APPLICATION_INVENTORY_MAV = "~PsRLIbr8HX1K[Application Inventory]";
	/**
	 * This field and its two neighbours share the PORTFOLIO_TYPE prefix of PORTFOLIO_TYPE_MA and
	 * sit under the attribute-values header. Nothing here binds them to that attribute, so the
	 * grouping rests on naming alone.
	 */
	public static final String PORTFOLIO_TYPE_TECHNOLOGY_INVENTORY_MAV = "~TQesr4lIInpF[Technology Inventory]";
	public static final String PORTFOLIO_TYPE_TRANSFORMATION_MAV = "~DqRLmbr8Hv6K[Portfolio Transformation]";

	/** Report ID (REP) **/
	public static final String APPLICATION_ENVIRONMENT_REPORT_MAV = "~()TXvU8oFDCW[Application Environment Report]";

	/** Cell text ID (CT) **/
	public static final String CT_NO_OBJECTS_TO_DIPLAYED = "~I1wbvzvPI1Z6[No objects to diplayed]";
	/**
	 * The bracketed text is part of every CT_ string. Editing it changes the value callers pass
	 * on, whereas renaming a field changes no value at all.
	 */
	public static final String CT_CHARACTERISTICS = "~GZH4T81aGLqK[Characteristics]";
	public static final String CT_COMMENT = "~zkBFicbdFLvF[Comment]";
	public static final String CT_LAST_EVALUATION = "~BQ2fpQxTIz68[Last Evaluation]";
	public static final String CT_RESPONSABILITIES = "~yO2fISxTI1C8[Responsabilities]";
	public static final String CT_LIFE_CYCLE = "~FDH2MPcjFrIH[Life Cycle]";
	public static final String CT_OWNING_PORTFOLIOS = "~)O2ffcxTIbI8[Owning Portfolios]";
	public static final String CT_BUSINESS_VALUE = "~RWFLYZtUITNC[Business Value]";
	public static final String CT_TECHNICAL_EFFICIENCY = "~VO2fIK(TIDd8[Technical Efficiency]";
	public static final String CT_FUNCTIONAL_SUPPORT = "~eR2fcG(TIbY8[Functional Support]";
	public static final String CT_VERSION = "~LgA(vk)E8nB0[Version]";
	public static final String CT_ASSESSOR = "~Qyc)t304G1a5[Assessor]";
	public static final String CT_TYPE = "~ONAAPgIJ8DB0[Type]";
	public static final String CT_PORTFOLIO_MANAGER = "~3XFLYMrUID0C[Portfolio Manager]";
	public static final String CT_IMPLEMENTED_FUNCTIONNALITIES = "~ZR5f)JwUIHIL[Implemented Functionnalities]";
	public static final String CT_BUSINESS_CAPABILITIES = "~HP5fuIwUIfDL[Business Capabilities]";
	public static final String CT_BUSINESS_PROCESSES = "~0WG5bQHU6b60[Business Processes]";
	public static final String CT_BUSINESS_LINES = "~mjUZ54yhGT23[Business Lines]";
	public static final String CT_UNKNOWN_TYPE = "~iAP5cRHwILMQ[Unknown Type]";
	
	public static final String CT_APPLICATIONS_COST = "~B0)DqebWIrKD[Applications Cost]";
	public static final String CT_TECHNOLOGIES_COST = "~43)D4IcWInQD[Technologies Cost]";
	
	public static final String CT_NUMBER_OF_TECHNOLOGIES = "~23syTmWWIf1M[Number of technologies]";
	public static final String CT_NUMBER_OF_APPLICATIONS = "~70oZjKwWIXMI[Number of applications]";
	/**
	 * The four age-band labels read 0 to 2, 2 to 5, 5 to 10 and more than 10 years, so adjacent
	 * bands share their end values in wording. This class holds no boundary test, so whether an
	 * age of exactly 5 years falls in the second or third band is settled wherever the label is
	 * chosen.
	 */
	public static final String CT_MORE_THEN_10_YEARS = "~u3sywcWWITxL[More then 10 years]";
	public static final String CT_5_TO_10_YEARS = "~x1sy4cWWI1tL[5 to 10 years]";
	public static final String CT_2_TO_5_YEARS = "~B0sySbWWIXoL[2 to 5 years]";
	public static final String CT_0_TO_2_YEARS = "~72syZaWWIvjL[0 to 2 years]";
	
	public static final String CT_NO_DATA = "~l8QzTVVlFbuB[No Data]";
	public static final String CT_NO_DATA_TO_DISPLAY = "~LshNx7Mw6zE0[No Data To Display]";
	public static final String CT_TOTAL_COST_BY_BUSINESS_LINE = "~)SpAxZZXI1cS[Total Cost By Business Line]";
	public static final String CT_FROM = "~BVpAH0aXIviS[From]";
	public static final String CT_TO = "~rSpAn0aXITnS[to]";
	public static final String CT_TOTAL_COST_BY_BUSINESS_CAPABILITY = "~3pfYrawYIHdR[Total Cost By Business Capability]";
	public static final String APPLICATION_NAME = "~3(y7W5oZIbkI[Applications Name]";
	public static final String RETIREMENT_DATE = "~6VQYuHuiF9ZP[Retirement Date]";
	public static final String OBSOLETE_DATE = "~3yy778oZI1yI[Obsolete date]";
	public static final String INVENTORY_PORTFOLIO = "~tzy7p8oZIT0J[Inventory portfolio]";
	public static final String BUSINESS_LINES = "~Y)y7N9oZIv4J[Business lines]";
	/**
	 * BUSINESS_CAPABILITIES holds the same string as CT_BUSINESS_CAPABILITIES, so both names yield
	 * one cell-text ID, and the compiler rejects a string switch that uses both as case labels.
	 */
	public static final String BUSINESS_CAPABILITIES = "~HP5fuIwUIfDL[Business Capabilities]";
	public static final String CONNECTED_APPLICATIONS = "~gzy7NAoZIP9J[Connected applications] ";
	public static final String CT_NO_ASSESSED_CHARACTERISTIC_MESSAGE = "~fYqUndvZIj1O[Please, select an assessed characteristic to display the chart !]";
	public static final String CT_VENDOR = "~U2SRAYhdF1lK[Vendor]";
	public static final String CT_NO_LEGEND_TO_DISPLAY = "~Z80ChYavIPC0[No legend to display]";
	public static final String CT_TODAY = "~r65VZFB)IfeU[Today]";
	
	/**
	 * Five level labels run from very low to very high, with CT_HIGHT labelled High. They are
	 * separate fields with no order attached, so code that turns a level number into one of them
	 * must carry that order itself.
	 */
	public static final String CT_VERY_LOW = "~9e07BsHpIHBQ[APM - Very Low]";
	public static final String CT_LOW = "~eWziGGxfFLeN[APM - Low]";
	public static final String CT_MEDIUM = "~ff07xsHpIHEQ[APM - Medium]";
	public static final String CT_HIGHT = "~8XziRGxfFffN[APM - High]";
	public static final String CT_VERY_HIGH = "~jg07HtHpI5HQ[APM - Very High]";
	
	/**
	 * Six score labels cover scores 0 to 5, one more than the five level labels above. A mapping
	 * from score to level therefore cannot be one to one: two scores share a level or one score
	 * has none.
	 */
	public static final String CT_SCORE0 = "~Oe07DNIpIXNQ[APM - Score 0]";
	public static final String CT_SCORE1 = "~Tf07bNIpILQQ[APM - Score 1]";
	public static final String CT_SCORE2 = "~Ig07jNIpI9TQ[APM - Score 2]";
	public static final String CT_SCORE3 = "~Hh07xNIpI9WQ[APM - Score 3]";
	public static final String CT_SCORE4 = "~8e074OIpIzYQ[APM - Score 4]";
	public static final String CT_SCORE5  = "~ze07COIpInbQ[APM - Score 5]";

	
	/**
	 * Five obsolescence horizons run from existing obsolescence to more than 3 years ahead. Like
	 * the age bands, they are labels only and carry no limit values.
	 */
	public static final String CT_EXISTING_OBSOLESCENCE= "~nsLa(zftIDmS[Existing obsolescence]";
	public static final String CT_DURING_ROLLING_YEAR= "~vqLaFzftIjhS[During rolling year]";
	public static final String CT_IN_MORE_THAN_1_YEAR= "~AtLaeyftIDdS[In more than 1 year]";
	public static final String CT_IN_MORE_THAN_2_YEARS = "~UrLa4yftIjYS[In more than 2 years]";
	public static final String CT_IN_MORE_THAN_3_YEARS = "~rrLamnftIfTS[In more than 3 years]";
	
	
	public static final String CT_OBSOLETE_TECHNOLOGIES_USED_TECHNOLOGIES = "~h4BwnbEsIPBM[Obsolete Technologies / Used Technologies]";
	
	
	public static final String CT_APPLICATION_RANK = "~f)bOFVfwIbN3[Application Rank]";
	public static final String CT_APPLICATION_COST = "~9QlJAfr6HTkJ[Application Cost]";
	public static final String CT_APPLICATION_STATES = "~h6BwFoFsIDWM[Application states]";
	public static final String CT_APPLICATION_CURRENT_NUMBER_OF_USERS = "~L6Bw7jFsITJM[Application Current Number of Users]";
	
	public static final String CT_USERS = "~tR8rApl1Fv1P[Users]";
	/**
	 * Lower than and higher than are separate labels, and the threshold they go with is not stored
	 * in this class.
	 */
	public static final String CT_LOWER_THAN = "~MrLaOFftInLS[Lower than]";
	public static final String CT_HIGHER_THAN = "~yrLavCftI5IS[Higher than]";
	


	/** Profile Id(PRO) **/
	public static final String PROFILE_BUSINESS_OWNER = "~NxRXWcPGHb9C[Business Owner]";
	/**
	 * This block has four profile IDs, while the PERSONS_WITH_ queries cover five roles, so
	 * profiles and those queries do not pair one to one by count.
	 */
	public static final String PROFILE_IT_OWNER = "~LuRX)CPGHDqA[IT Owner]";
	public static final String PROFILE_FINANCIAL_CONTROLLER = "~L2x3N0H6HP)J[Financial Controller]";
	public static final String PROFILE_APPLICATION_OWNER = "~7m7F)W4zFPqF[Application Owner]";
	
	
	/** Parameter ID **/
	public static final String TECHNOLOGY_STATE_PARENTOBJECT = "0E86160C52550CC8";
	/**
	 * Parameter IDs drop the tilde and the bracketed label and are bare sixteen-character
	 * hexadecimal strings. The field name is the only readable clue to which report parameter each
	 * one is, and a swapped value cannot be spotted from the string itself.
	 */
	public static final String TECHNOLOGY_STATE_TECHNOLOGYPORTFOLIO = "0E8615CB52550C71";
	public static final String TECHNOLOGY_STATE_TYPE = "0E86156A52550C25";	
	public static final String YEAR_PARAM = "F24DF4B4527C12B7";
	public static final String COST_NATURE_PARAM = "F24DF3C9527C125D";
	public static final String TECHNOLOGY_USAGE_PARENTOBJECT = "2DD02E49526629DC";
	public static final String TECHNOLOGY_USAGE_TECHNOLOGYPORTFOLIO = "2DD02E9252662A32";
	public static final String TECHNOLOGY_USAGE_TYPE = "2DD02EB352662A82";
	public static final String TECHNOLOGY_USAGE_DDTYPES = "C9F0D25F527334F8";
	public static final String TECHNOLOGY_USAGE_DDTECHNOLOGIES = "C9F0D28E52733550";
	public static final String TECHNOLOGY_APPLICATIONS_MATRIX_TYPE="3A1D3BCD526604F3";
	public static final String TECHNOLOGY_APPLICATIONS_MATRIX_TECHNOLOGYPORTFOLIO="3A1D3B9F526604A3";
	public static final String TECHNOLOGY_APPLICATIONS_MATRIX_VENDOR="5A2063A552FA77B5";
	public static final String TECHNOLOGY_APPLICATIONS_MATRIX_PARENTOBJECT="3A1D3B5752660442";
	public static final String TECHNOLOGY_RATIONALIZATION_PARENTOBJECT = "420D46D7526619C1";
	public static final String TECHNOLOGY_RATIONALIZATION_TECHNOLOGYPORTFOLIO = "420D48F152661A7E";
	public static final String TECHNOLOGY_RATIONALIZATION_YEAR = "420D48CC52661A32";
	public static final String TECHNOLOGY_CONFORMITY_PARENTOBJECT = "56D66D105255172F"; 
	public static final String TECHNOLOGY_CONFORMITY_TECHNOLOGYPORTFOLIO = "56D66DDE52551790";
	public static final String TECHNOLOGY_CONFORMITY_TYPE = "56D66DFD525517E0";
	public static final String APPLICATION_OVERVIEW_PARAMETER = "6A6471A1527758DF";
	public static final String TECHNOLOGIES_BY_AGE_TECHNOLOGYPORTFOLIO = "F360F64B528153B9";
	public static final String TECHNOLOGIES_BY_AGE_TYPE = "F360F6745281540A";
	public static final String APPLICATIONS_BY_AGE_APPLICATIONPORTFOLIO = "8F2090C152834086";
	public static final String VENDOR_DEPENDENCY_TECHNOLOGYPORTFOLIO = "8E3B99745284078E";
	public static final String VENDOR_DEPENDENCY_TYPE = "8E3B999D528407DF";
	public static final String APPLICATIONS_OVERALL_STATE_APPLICATIONPORTFOLIO = "383B39DC528B497B";
	public static final String APPLICATIONS_TIME_REPORT_PARENTOBJECT = "D98BE0EC528C098B";
	public static final String APPLICATIONS_TIME_REPORT_APPLICATIONPORTFOLIO = "D98BDECB528C0788";
	public static final String APPLICATIONS_TIME_REPORT_YAXIS = "D98BDFAE528C0879";
	public static final String APPLICATIONS_TIME_REPORT_YEAR = "D98BDEFF528C07DF";
	public static final String PORTFOLIO_REPORT_PARAMETER = "199F1E2B528E6F4D";
	public static final String TECHNOLOGIES_TIME_REPORT_PARENTOBJECT = "59917970529371A6";
	public static final String TECHNOLOGIES_TIME_REPORT_APPLICATIONPORTFOLIO = "31A3339F529307CA";
	public static final String TECHNOLOGIES_TIME_REPORT_STUDY_YEAR = "31A3360752930822";
	public static final String TECHNOLOGIES_TIME_REPORT_STUDY_YAXIS = "ACCEAF02529461C6";
	public static final String APPLICATION_ENVIRONMENT_PARENT_OBJECT = "BCD9C90D52957A35";
	public static final String TECHNOLOGY_OVERVIEW_TECHNOLOGY_PARAM = "A970CEDF529C3E68";
	public static final String SCENARIO_COMPARISON_PORTFOLIO = "52C4549D4FA16CB8";
	public static final String ORGUNIT_OVERVIEW_PARAM = "E68FF4CC514923F0";
	
	/**
	 * The product 24 * 3600 * 1000 is computed in int arithmetic and only then widened to long. It
	 * equals 86,400,000, well below the int limit of 2,147,483,647, but an extra int factor of 25
	 * or more in the same expression would overflow, since 25 days is 2,160,000,000 milliseconds.
	 * Multiplying this long field by an int day count is done in long, so 365 days give
	 * 31,536,000,000 without overflow.
	 */
	public static final long MILLIS_PER_DAY = 24 * 3600 * 1000;
	
	/** Identifier Id (ID) **/
	public static final String CONFIRMED_ID = "~PkAbdVw2B965[Confirmed]";
	/**
	 * The identifier fields in this block and the lifecycle IDs further down are all bracketed
	 * strings, each with its own token except where noted.
	 */
	public static final String EMERGING_ID = "~uiAbCVw2B124[Emerging]";
	public static final String ENVISIONING_ID = "~QlAbrUw2Bvz2[Envisioning]";
	public static final String OBSOLETE_ID = "~7jAbEXw2BHA6[Obsolete]";
	/**
	 * PRODUCTION_STATE holds exactly the same string as PRODUCTION_ID below. The two names compare
	 * equal and count as duplicate constants in a string switch.
	 */
	public static final String PRODUCTION_STATE = "~3dVhbTTT9j12[Production]";
	
	
	
	/** Constants **/
	public static final String EXCEL_CHECKED = "X";
	/**
	 * EXCEL_CHECKED is a one-letter plain marker, whereas CHECK_IMAGE is a bracketed ID like the
	 * rest, so the two never compare equal and cannot stand in for each other.
	 */
	public static final String CHECK_IMAGE = "~XRNWz9ONHPzP[check]";
	/**
	 * In SimpleDateFormat letters, yyyy is the year, MM the month and dd the day. HH is the hour
	 * in the 00 to 23 form, mm the minutes and ss the seconds. The pattern has no am/pm letter.
	 * Swapping MM and mm exchanges month and minutes.
	 */
	public static final String MEGA_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	
	
	

	public static final String RETIREMENT_ID = "~dbVhqTTT91B2[Retirement]";
	public static final String PRODUCTION_ID = "~3dVhbTTT9j12[Production]";
	public static final String PREPARATION_ID = "~OaVhHTTT9Lu1[Preparation]";

	/**
	 * These three _TYPE_ fields carry the same labels as RETIREMENT_ID, PRODUCTION_ID and
	 * PREPARATION_ID just above but different tokens, so each pair sharing a label holds two
	 * distinct strings.
	 */
	public static final String _TYPE_PRODUCTION = "~FrZxkvJH9D(1[Production]";
	public static final String _TYPE_RETIREMENT = "~arZxsvJH91)1[Retirement]";
	public static final String _TYPE_PREPARATION = "~MqZxJvJH9Ly1[Preparation]";
	
	public static final String FUNCTIONAL_SUPPORT_ASSESSED_CHARACTERISTIC ="~rs0QcT7DHfC5[Functional Support]";
	public static final String TECHNOLOGY_ASSESSED_CHARACTERISTIC ="~5s0Q4W7DHfV5[Technology]";
	public static final String BUSINESS_VALUE_ASSESSED_CHARACTERISTIC ="~8r0QIT7DH575[Business Value]";
	
	
	/* Generation Macros */
	public static final String APM_APPLICATION_ENVIRONMENT_REPORT_APM_POST_CREATION_MACRO_ID ="~8)TXAR8oFr7W[Application Environment Report <APM>.PostCreation Macro]";
	/**
	 * Of the four PostCreation macro IDs, three end in _ID and the deployments one does not. All
	 * four have the same bracketed shape, so a search by the _ID suffix misses one.
	 */
	public static final String APM_FLOWS_AND_DATA_REPORT_APM_POST_CREATION_MACRO_ID ="~rBO0aCWbIvVP[APM - Flows And Data Report <APM>.PostCreation Macro]";
	public static final String APM_ENVIRONMENT_FUNCTIONAL_SCOPE_REPORT_APM_POST_CREATION_MACRO_ID ="~3AO0PMWbIDnP[APM - Environment Functional Scope Report <APM>.PostCreation Macro]";
	public static final String APM_DEPLOYMENTS_REPORT_APM_POST_CREATION_MACRO ="~bAO0wJWbIPjP[APM - Deployments Report <APM>.PostCreation Macro]";

	/***Reports ****/
	public static final String ALL_ENVIRONMENTS_CHAPTER_ID="~5dDlceSbIvzU[All Environments]";
	/**
	 * The four chapter labels echo the four macro labels above: Deployments, Environment
	 * Functional Scope and Flows and Data directly, All Environments only loosely. Nothing in this
	 * class ties a chapter to a macro.
	 */
	public static final String DEPLOYMENTS_CHAPTER_ID = "~vaDl5cSbILlU[Deployments]";
	public static final String ENVIRONMENT_FUNCTIONAL_SCOPE_CHAPTER_ID ="~LdDlpcSbI9sU[Environment Functional Scope]";
	public static final String FLOWS_AND_DATA_CHAPTER_ID = "~HcDlCbSbIPeU[Flows and Data]";



}
