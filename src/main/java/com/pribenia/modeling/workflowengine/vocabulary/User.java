package com.pribenia.modeling.workflowengine.vocabulary;

public class User implements FavoritesOwner, SystemElementWithTaggedValue,
		MegaSystemLibraryElement {
	/**
	 * Identifier of the User metaclass. Unlike the members below it is not final, so it is not a
	 * compile-time constant. Other classes read the field when they run instead of holding a
	 * copied value. The same holds for the ID fields of the other classes in this package, apart
	 * from the interface.
	 */
	public static String ID = "~T20000000s10[User]";
	/**
	 * String. Description.
	 */
	public static final String MA_Comment = "~f10000000b20[X]";
	/**
	 * String. Password.
	 */
	public static final String MA_PassWord = "~g10000000f20[X]";
	/**
	 * MappedElement. Listed sub-profiles.
	 */
	public static final String MA_AuthorizationSet = "~i10000000n20[X]";
	/**
	 * String. Login name.
	 */
	public static final String MA_UserCode = "~o10000000930[X]";
	/**
	 * String. Value if the repository access mode of the user.
	 */
	public static final String MA_RepositoryAccessMode = "~t10000000T30[X]";
	/**
	 * Value for the repository access mode of the user. Explicit access.
	 */
	public static final String MAV_RepositoryAccessMode_ExplicitAccess = "3";
	/**
	 * Value for the repository access mode of the user. Inactive user.
	 */
	public static final String MAV_RepositoryAccessMode_InactiveUser = "4";
	/**
	 * Value for the repository access mode of the user. Administrator.
	 */
	public static final String MAV_RepositoryAccessMode_Administrator = "1";
	/**
	 * Value for the repository access mode of the user. Implicit access.
	 */
	public static final String MAV_RepositoryAccessMode_ImplicitAccess = "0";
	/**
	 * Value for the repository access mode of the user. Web access.
	 */
	public static final String MAV_RepositoryAccessMode_WebAccess = "2";
	/**
	 * String. Identifier of the manager of profiles who can modifies the user.
	 */
	public static final String MA_ProfileManager = "~w10000000f30[X]";
	/**
	 * String. ID of the sequence.
	 */
	public static final String MA_UserAccessProfile = "~G20000000150[X]";
	/**
	 * String. Abstract identifier of the metaclass.
	 */
	public static final String MA_ObjectMetaClassIdAbs = "~d20000000T60[X]";
	/**
	 * String. Activity log.
	 */
	public static final String MA_Log = "~f20000000b60[X]";
	/**
	 * ReadOnlyString. Header of comment.
	 */
	public static final String MA_CommentHeader = "~l20000000z60[X]";
	/**
	 * ReadOnlyString. Textual body of comment.
	 */
	public static final String MA_CommentBody = "~m20000000170[X]";
	/**
	 * ExecuteOnStringTrans. Name of the metaclass.
	 */
	public static final String MA_ObjectMetaClassName = "~p20000000D70[X]";
	/**
	 * String. Importance of an element or of a link in the graphics.
	 */
	public static final String MA_Importance = "~s20000000P70[X]";
	/**
	 * Value for the importance of an element or of a link in the graphics. Primary.
	 */
	public static final String MAV_Importance_Primary = "P";
	/**
	 * Value for the importance of an element or of a link in the graphics. Secondary.
	 */
	public static final String MAV_Importance_Secondary = "S";
	/**
	 * Value for the importance of an element or of a link in the graphics. Elementary.
	 */
	public static final String MAV_Importance_Elementary = "E";
	/**
	 * String. State of activation of the user. This attribute is used when <b>RepositoryAccessMode = WebAccess</b>.
	 */
	public static final String MA_UserActivation = "~u20000000X70[X]";
	/**
	 * Value for the state of activation of the user. This attribute is used when <b>RepositoryAccessMode = WebAccess</b>.  Awaking.
	 */
	public static final String MAV_UserActivation_Awaking = "R";
	/**
	 * Value for the state of activation of the user. This attribute is used when <b>RepositoryAccessMode = WebAccess</b>.  Active.
	 */
	public static final String MAV_UserActivation_Active = "A";
	/**
	 * Value for the state of activation of the user. This attribute is used when <b>RepositoryAccessMode = WebAccess</b>.  Non Active.
	 */
	public static final String MAV_UserActivation_NonActive = "N";
	/**
	 * String. Identifier of the element at the origin of the creation of the object.
	 */
	public static final String MA_ObjectOriginIdAbs = "~y20000000n70[X]";
	/**
	 * String. Availability of the object for the user.
	 */
	public static final String MA_ObjectAvailability = "~z20000000r70[X]";
	/**
	 * Value for the availability of the object for the user. Available.
	 */
	public static final String MAV_ObjectAvailability_Available = "1";
	/**
	 * Value for the availability of the object for the user. Unavailable.
	 */
	public static final String MAV_ObjectAvailability_Unavailable = "0";
	/**
	 * String. Confidentiality area identifier.
	 */
	public static final String MA_ConfidentialityAreaIdentifier = "~)20000000z70[X]";
	/**
	 * String. ConfidentialityAreaName.
	 */
	public static final String MA_ConfidentialityAreaName = "~030000000180[X]";
	/**
	 * ReadOnlyString. Confidentiality of the object.
	 */
	public static final String MA_ConfidentialObject = "~930000000b80[X]";
	/**
	 * Value for the confidentiality of the object. Confidential.
	 */
	public static final String MAV_ConfidentialObject_Confidential = "1";
	/**
	 * Value for the confidentiality of the object. Public.
	 */
	public static final String MAV_ConfidentialObject_Public = "0";
	/**
	 * String. E-mail.
	 */
	public static final String MA_EMail = "~Sy64inney0Y5[X]";
	/**
	 * ReadOnlyString. List of the MEGA products available for the user.
	 */
	public static final String MA_AvailableProducts = "~mAH8L6IX0900[X]";
	/**
	 * ReadOnlyString. User name in the directory SCCI.
	 */
	public static final String MA_ScciUserName = "~pbGABboZuO00[X]";
	/**
	 * String. Login name of the user on Windows NT.
	 */
	public static final String MA_WindowsLogin = "~BjVrTrj()W00[X]";
	/**
	 * String. User name on GRC (Ethics Tracker).
	 */
	public static final String MA_GRCUserName = "~O9Wuh9EHAb90[X]";
	/**
	 * String. User password on GRC (Ethics Tracker).
	 */
	public static final String MA_GRCUserPassword = "~eAWuo9EHA9E0[X]";
	/**
	 * String. Source of the user.
	 */
	public static final String MA_AuthenticationMode = "~x7qv2UEA0900[X]";
	/**
	 * Value for the source of the user. LDAP.
	 */
	public static final String MAV_AuthenticationMode_LDAP = "2";
	/**
	 * Value for the source of the user. MEGA.
	 */
	public static final String MAV_AuthenticationMode_MEGA = "0";
	/**
	 * Value for the source of the user. Windows.
	 */
	public static final String MAV_AuthenticationMode_Windows = "1";
	/**
	 * String. Extra command line argument.
	 */
	public static final String MA_CommandLine = "~wMHw2cE4yK00[X]";
	/**
	 * String. Data language. (value example : english: en; french: fr ...)
	 */
	public static final String MA_DataLanguage = "~D33MKbLxF11J[Data Language]";
	/**
	 * DuplicateInCreation - Toward List of authorizations for the user.
	 */
	public static final String MAE_Authorization = "~k00000008O20[User.Authorization]";
	/**
	 * DuplicateInCreation - Toward Database of the user (browseField=DataBase.Name).
	 */
	public static final String MAE_Repository = "~l00000008S20[User._DataBase]";
	/**
	 * Connector - Toward List of the profiles listed by the user.
	 */
	public static final String MAE_Profile = "~61000000Ce30[User.Profile]";
	/**
	 * Connector - Toward Area of confidentiality of the user.
	 */
	public static final String MAE_ConfidentialityArea = 
			"~910000008440[User.Confidentiality area]";
	/**
	 * String - Toward Level of creation of users that this user can create.
	 */
	public static final String MAE_UserAuthorizationCreationLevel = 
			"~C10000008G40[Authorization.User Authorization Creation Level]";
	/**
	 * Connector - Toward Area of confidentiality in which the user can create objects.
	 */
	public static final String MAE_CreationConfidentialityArea = 
			"~D10000008K40[User.Creation confidentiality area]";
	/**
	 * Connector - Toward MEGA User Role.
	 */
	public static final String MAE_MEGAUserRole = "~x1000000Cy60[User.MEGA User Role]";
	/**
	 * Tree Connector - Toward Publication data.
	 */
	public static final String MAE_PublicationData = "~02000000CG70[User._Publication Data]";
	/**
	 * Connector - Toward Publication of the user.
	 */
	public static final String MAE_UserPublication = "~12000000CK70[User.User Publication]";
	/**
	 * Connector - Toward Item of desktop.
	 */
	public static final String MAE_DeskItem = "~4cA3IqW(hi80[User._DeskItem]";
	/**
	 * Tree Connector.
	 */
	public static final String MAE_WorkflowParticipant = "~MBS5MPHr9L70[User.Workflow Participant]";
	/**
	 * Connector - Toward Destinations of dispatch.
	 */
	public static final String MAE_Dispatch = "~HtI6P2Yg69E0[User._Dispatch]";
	/**
	 * Connector - Toward Detail on dispatch.
	 */
	public static final String MAE_DispatchData = "~ltI6U2Yg6jF0[User._DispatchData]";
	/**
	 * Tree Connector - Toward Graphics of holds points of saved workareas.
	 */
	public static final String MAE_Graph = "~ZtV9cPYziOG3[User._Graph]";
	/**
	 * Tree Connector - Toward List of saved workareas.
	 */
	public static final String MAE_Workarea = "~S2EAX0ZHADB0[User.Workarea]";
	/**
	 * Connector - Toward Backup object of a desktop.
	 */
	public static final String MAE_Backup = "~7waE3l3eyK20[User._Backup]";
	/**
	 * Connector - Toward Collection of objects created by the user.
	 */
	public static final String MAE_Collection = "~mto7nnJO1Db0[User._Collection]";
	/**
	 * Connector - Toward Notification of the user.
	 */
	public static final String MAE_Notification = "~kp6IzyK2Abb0[User.Notification]";
	/**
	 * Connector - Toward LDAP server on which the user is stored.
	 */
	public static final String MAE_LDAPServer = "~tpePT87U99x0[User.LDAP Server]";
	/**
	 * Tree Connector - Toward Project of which the user is participant.
	 */
	public static final String MAE_Project = "~WtTToSNfta00[User.Project]";
	/**
	 * Tree Connector - Toward Change Request of which the user is participant.
	 */
	public static final String MAE_RequestForChange = "~x5)VYBuBATo1[User.Request for Change]";
	/**
	 * Synchronization Connector - Toward Deprecated installation language of the user.
	 */
	public static final String MAE_DeprecatedInstall = "~2SUag9fw6v50[User.Deprecated install]";
	/**
	 * Synchronization Connector - Toward Document type that allows to define the default template for documents for the user.
	 */
	public static final String MAE_DocumentTemplate = "~4m2cjavl4T70[User.Document type]";
	/**
	 * Tree Connector.
	 */
	public static final String MAE_Description = "~0j)c7qvh5910[User.Description]";
	/**
	 * Connector - Toward Enabled Passage Domain.
	 */
	public static final String MAE_EnabledPassageDomain = "~u58x4tUv3930[User.Enabled Passage Domain]";
	/**
	 * Connector.
	 */
	public static final String MAE_WorkflowStatusInstance = "~7uLwMWVv9fd2[User.Workflow Status Instance]";
}
