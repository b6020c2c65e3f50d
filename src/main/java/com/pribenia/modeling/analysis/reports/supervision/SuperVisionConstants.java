package com.pribenia.modeling.analysis.reports.supervision;

/**
 * Helps to define all mql and constants used in the project. The approach 'one
 * constant - one responsibility' has to be followed.
 *
 */
public class SuperVisionConstants {

	// Metaclass
	/**
	 * {@value} Metaclass - Planned Project Nature
	 */
	public static final String MC_PLANNED_PROJECT_NATURE = "~2y79ctLFJLrD[Planned Project Nature]";
	
	/**
	 * {@value} Metaclass - Assignee Group
	 */
	public static final String MC_ASSIGNEE_GROUP = "~iNhf9WgJJfGD[Assignee Group]";

	/**
	 * {@value} Metaclass - Planned Project
	 */
	public static final String MC_PLANNED_PROJECT = "~h(79GtLFJHnD[Planned Project]";

	/**
	 * {@value} Metaclass - System Person
	 */
	public static final String MC_PERSON_SYSTEM = "~T20000000s10[Person (System)]";
	
	/**
	 * {@value} Metaclass -  Planned Task
	 */
	public static final String MC_PLANNED_TASK = "~Jy79ZuLFJT2E[Planned Task]";

	/**
	 * {@value} Metaclass - Timesheet
	 */
	public static final String MC_TIMESHEET = "~BTcZq3fFJfn9[Timesheet]";

	// Metaattribute
	
	/**
	 * {@value} Metaattribute - Planned Project Nature
	 */
	public static final String MAE_PLANNED_PROJECT_NATURE = "~qy79VwLFJnCE[Planned Project Nature]";

	
	
	
	// Mqe Attribute/ relations
	/**
	 * {@value} Mql Attribute - Assigned person - Label - Person
	 */
	public static final String MAE_ASSIGNED_PERSON = "~jLhfPWgJJjND[Person (System)]";

	/**
	 * {@value} Mql Attribute -  From Timesheet, RelationShip - Assigned Resources
	 */
	public static final String MAE_ASSIGNED_RESOURCE = "~Lmc07C0IJD)3[Assigned Resource]";

	/**
	 * {@value} Mql Attribute -  Assignee Group - Name
	 */
	public static final String MAE_ASSIGNEE_GROUP = "~iLhfPWgJJfND[Assignee Group]";
	
	/**
	 * {@value} Mql Attribute - Timesheet - To Assignee Group
	 */
	
	public static final String MAE_TIMESHEET = "~OVcZn4fFJbs9[Timesheet]";

	/**
	 * {@value} Mql Attribute - Assigned Element
	 */
	
	public static final String MAE_ASSIGNED_ELEMENT="~Kmc07C0IJ9)3[Assigned Element]";
	
	/**
	 * {@value} Mql Attribute LE from Assigned Person To Login
	 */
	
	public static final String MAE_PERSON_ASSIGNEMENT_LOGIN = "~A20000008880[Login]";
	
	/**
	 * {@value} Mql Attribute LE from Timesheet to Timesheet element
	 */
	
	public static final String MAE_TASKS_FROM_TIMESHEET = "~CScZY9fFJf6A[Timesheet Element]";
	
	/**
	 * {@value} Mql Attribute LE from Timesheet to Assigned Person
	 */
	
	public static final String MAE_PERSON_FROM_TIMESHEET = "~NVcZn4fFJXs9[Person (System)]";

	/**
	 * {@value} Mql Attribute LE from Person Macro to Assigned Person
	 */
	
	public static final String MAE_PROJECT_PERSON_ASSIGNEMENT = "~gCr81RIpErMH[Person Assignment]";
	
	/**
	 * {@value} Mql Attribute LE from Person Assignment to Assigned Person
	 */
	
	public static final String MAE_PERSON_ASSIGNEMENT_PERSON = "~L2000000Ca80[Assigned Person]";
	
	/**
	 * {@value} Mql Attribute RE from MaCRO to Component
	 */
	
	public static final String MAE_COMPONENT="~TQM55YHiJHN3[Component]";
	
	/**
	 * {@value} Mql Attribute LE from  Component to Aggregation
	 */
	public static final String MAE_AGGREGATION_OF="~SQM55YHiJDN3[Aggregation of]";

	// Meta-attributes
	/**
	 * {@value} Attribute - Start Date
	 */
	public static final String MA_PLANNED_PROJECT_START_DATE = "~lNzKpdgGJv4I[Start Date /Planned Project Component]";
	/**
	 * {@value} Attribute - End Date
	 */
	public static final String MA_PLANNED_PROJECT_END_DATE = "~iKzKvdgGJL8I[End Date /Planned Project Component]";
	/**
	 * {@value} Attribute - Short Name
	 */
	public static final String MA_SHORT_NAME = "~Z20000000D60[Short Name]";
	/**
	 * {@value} Attribute - Name
	 */
	public static final String MA_NAME = "~210000000900[Name]";
	/**
	 * {@value} Attribute - Worked
	 */
	public static final String MA_WORKED = "~GMohw1RaJLNE[Worked /Planned Project Component]";

	/**
	 * {@value} Attribute - Budget
	 */
	public static final String MA_BUDGET = "~TfIoauiGJfNQ[Budget]";

	/**
	 * {@value} Attribute - Planned
	 */
	public static final String MA_PLANNED = "~aKohK1RaJzIE[Planned /Planned Project Component]";

	/**
	 * {@value} Attribute - Remaining
	 */
	public static final String MA_REMAINING = "~PNohC2RaJnQE[Remaining /Planned Project Component]";

	/**
	 * {@value} Attribute - Planned Hours
	 */
	public static final String MA_PLANNED_HOURS = "~Aa9r9NjGJPFT[Planned Hours]";

	/**
	 * {@value} Attribute - Planning Type
	 */
	public static final String MA_PLANNING_TYPE = "~Ad9rjLjGJ91T[Planning Type]";

	/**
	 * {@value} Attribute - Percentage of Resource Activity
	 */
	public static final String MA_PERCENTAGE_OF_RESOURCE_ACTIVITY = "~ab9rTNjGJjJT[Percentage of Resource Activity]";

	/**
	 * {@value} Attribute - Comment
	 */
	public static final String MA_COMMENT = "~f10000000b20[Comment]";

	/**
	 * {@value} Attribute - Absolute identifier
	 */
	public static final String MA_IDABS="~310000000D00[Absolute Identifier]";

	/**
	 * {@value} Attribute - Week start date;
	 */
	public static final String MA_WEEK_START_DATE="~C64dN2wHJLT2[Week Start Date]";
	
	/**
	 * {@value} Attribute - Timesheet Status;
	 */
	public static final String MA_TIMESHEET_STATUS="~VT(LUk5ZJXHC[Timesheet Status]";
	
	/**
	 * {@value} Attribute - Login status;
	 */
	public static final String MA_LOGIN_STATUS="~R30000000j90[Status (Login)]";
	
	/**
	 * {@value} Attribute - Total Worked Hours
	 */
	public static final String MA_TOTAL_WORKED_HOURS="~I44dcHwHJHO3[Total Worked Hours]";
	
	/**
	 * {@value} Attribute - Parent
	 */
	public static final String MA_TIMESHEET_ELEMENT_PARENT="~Yy7wIjEJJLgE[Timesheet Element Parent]";
	
	// Daily worked hours and comments attributes
	
	public static final String MA_MONDAY_WORKHOURS="~e74d5GwHJrx2[Monday Worked Hours]";
	/**
	 * The daily attributes cover Monday to Friday only, with no weekend entries. Each day's hours
	 * constant has a matching comment constant in the second group below, and the two should stay
	 * paired by day.
	 */
	public static final String  MA_TUESDAY_WORKHOURS="~l44dOGwHJ5)2[Tuesday Worked Hours]";
	public static final String MA_WEDNESDAY_WORKHOURS="~j54dXGwHJL23[Wednesday Worked Hours]";
	public static final String MA_THURSDAY_WORKHOURS="~f64dfGwHJb53[Thursday Worked Hours]";
	public static final String MA_FRIDAY_WORKHOURS="~f74drGwHJr83[Friday Worked Hours]";
	/**
	 * Comment attributes, in the same day order as the worked-hours attributes above.
	 */
	public static final String MA_MONDAY_COMMENT="~J44dYKwHJXS3[Monday Comment]";
	public static final String MA_TUESDAY_COMMENT="~F54dgKwHJnV3[Tuesday Comment]";
	public static final String MA_WEDNESDAY_COMMENT="~D64dpKwHJ1Z3[Wednesday Comment]";
	public static final String MA_THURSDAY_COMMENT="~F74d1LwHJHc3[Thursday Comment]";
	public static final String MA_FRIDAY_COMMENT="~B44d9LwHJXf3[Friday Comment]";
	
	
	
	// Menu / Command
	/**
	 * {@value} Menu - Timesheet elements toolbox
	 */
	public static final String MCR_TIMESHEET = "~7Yblb1yNJzsA[Timesheet Elements Toolbox]";
	
	/**
	 * {@value} Menu - my missing Timesheet
	 */
	public static final String MCR_MY_MISSING_TIMESHEET = "~JbHHsNanJft9[Project Management My Missing Timesheets]";

	// -------------------- Report Param -------------------------------------
	public static final String PROJECTS_EVOLUTION_PNATURE_PARAM = "4E3C67B6536B1220";
	/**
	 * All fields here are static final Strings initialised with literals, so they are compile-time
	 * constants. Their values are copied into every class that reads them, and any class using a
	 * changed value must be recompiled.
	 */
	public static final String PROJECTS_EVOLUTION_ASSIGNEE_G_PARAM = "4E3C67E2536B1271";

	/**
	 * Unit-of-time and rounding parameters for the projects evolution report. PROJECTS_SITUATION
	 * has its own pair below with different values, so the two sets are not interchangeable.
	 */
	public static final String PROJECTS_EVOLUTION_UNIT_OF_TIME = "B57EB6A953A2379C";
	public static final String PROJECTS_EVOLUTION_ROUND_VALUES_PARAM = "407F419854BD4B51";

	/**
	 * Parameters for the resource workload report.
	 */
	public static final String RESOURCE_WORKLOAD_END_DATE_PARAM = "4E3C8700536B1439";
	public static final String RESOURCE_WORKLOAD_ASSIGNEE_G_PARAM = "4E3C8720536B1489";

	/**
	 * Parameters for the projects situation report.
	 */
	public static final String PROJECTS_SITUATION_ASSIGNEE_GROUP_PARAM = "4E3C87A2536B156F";
	public static final String PROJECTS_SITUATION_PROJECTS_NATURES_PARAM = "4E3C877B536B151F";

	public static final String PROJECTS_SITUATION_PROJECTS_UNIT_TIME_PARAM = "F8A5F9F353A23B27";
	public static final String PROJECTS_SITUATION_PROJECTS_ROUND_VALUES_PARAM = "17E71D8954BE3BEF";

	/**
	 * Parameters for the missing timesheet report.
	 */
	public static final String MISSING_TIMESHEET_NBR_PAST_WEEK_PARAM = "4E3C8886536B1695";
	public static final String MISSING_TIMESHEET_ASSIGNEE_GROUP_WEEK_PARAM = "4E3C88B0536B16E8";
	
	
	/**
	 * Report parameter identifiers, in the same 16-character hexadecimal form as the other report
	 * parameter identifiers.
	 */
	public static final String TIMESHEET_REPORT_PARAM = "390D41C153AC6A95";
	public static final String PROJECT_REPORT_PARAM = "4E3C8A39536B1819";

	// Methods
	public static final String RESOURCES_WORKLOAD_PERSONS = "14FF17B753DA7632";
	/**
	 * Method identifiers, in the same format as the report parameter identifiers but kept as a
	 * separate group.
	 */
	public static final String MISSING_TIMESHEETS_PERSONS = "1BF82B3953DA4003";

	//Strings for new planned projects details report
	public static final String PROJECTS_TASKS_DETAILS_PROJECT_PARAM = "3C5C3E4253FF41E1";
	/**
	 * Date range, time unit, time scale and show-remaining parameters for the planned projects
	 * details report, alongside the project parameter above.
	 */
	public static final String PROJECTS_TASKS_DETAILS_START_DATE_PARAM = "3C5C3E7B53FF423E";
	public static final String PROJECTS_TASKS_DETAILS_END_DATE_PARAM = "3C5C3E9453FF428C";
	public static final String PROJECTS_TASKS_DETAILS_TIME_UNIT_PARAM = "A561A60C54002FBD";
	public static final String PROJECTS_TASKS_DETAILS_TIME_SCALE_PARAM = "A561A6DA540031F0";
	public static final String PROJECTS_TASKS_DETAILS_SHOW_REMAINING_PARAM = "A561A6F754003252";
	
	// Catalog strings
	public static final String CT_TOTAL="~)PCS2NATJLkD[Total]";
	/**
	 * Catalog entries are looked up by identifier. Changing only the bracketed text does not
	 * change which entry is meant.
	 */
	public static final String CT_NO_PLANNED_PROJECTS="~sOCSkKATJ1ZD[No Planned Projects]";
	public static final String CT_SPENT="~HQCSDLATJncD[Spent]";
	public static final String CT_TO_SPEND="~BOCSCMATJTgD[To Spend]";
	public static final String CT_MONTHS="~s)uBr)oUJT)J[Months]";
	public static final String CT_MONTH_TITLE="~Z(uBT)oUJnxJ[Month]";
	public static final String CT_RESOURCES_TITLE="~s)uBgcpUJT3K[Resources]";
	public static final String CT_ALL_ASSIGNED_DAYS="~NzuBAppUJL7K[All Assigned days]";
	public static final String CT_AVAILABLE_DAYS="~l(uBdppUJ1BK[Available days]";
	public static final String CT_WORK_SCHEDULE_DAYS="~FyuBBqpUJjEK[Work schedule days]";
	public static final String CT_NO_RESOURCES_SELECTED="~b7SKzarWJj47[No Selected Resource]";
	
	/**
	 * Both budget labels are declared separately from the MA_BUDGET attribute.
	 */
	public static final String CT_FINAL_BUDGET="~nhRHpIrXJXPU[Final Budget]";
	public static final String CT_BUDGET="~oeRHnGrXJjLU[Budget]";

	//Missing timesheet report
	public static final String CT_EMPTY="~dOK3ADnbJvnR[empty]";
	/**
	 * Labels for the missing timesheet report. They sit next to CT_EMPTY, which is declared
	 * separately above.
	 */
	public static final String CT_OPENED="~Zpu4OJnbJXXL[Opened]";
	public static final String CT_SUBMITTED="~2ou4oInbJvTL[Submitted]";
	public static final String CT_APPROVED="~Dou4nGnbJfML[Approved]";
	public static final String CT_MISSING="~gpu4KHnbJHQL[Missing]";

	/**
	 * Column and field labels for the timesheet detail output.
	 */
	public static final String CT_DATE="~NdRSG9NiJLdS[Date]";
	public static final String CT_TIME_PERIOD="~zaRSx9NiJ1hS[Time period]";
	public static final String CT_STATUS="~KcRSNANiJjkS[Status]";
	public static final String CT_FOR="~vdRS0BNiJPoS[For]";
	public static final String CT_PROJECT="~kcRS2CNiJXvS[Project]";
	public static final String CT_PHASE="~HbRSuCNiJH0T[Phase]";
	public static final String CT_TASK="~mcRSPDNiJ94T[Task]";
	public static final String CT_HOURS="~2aRSmDNiJr7T[Hours]";
	public static final String CT_COMMENT="~HbRS4ENiJXBT[Comment]";
	
	//End date
	public static final String CT_TO="~FU2VcoNiJv7I[to]";
	
	//Tasks report
	public static final String CT_START_DATE="~b6TV7xdkJvz9[Start Date]";
	/**
	 * Labels for the tasks report. Some names repeat attribute names, such as CT_PLANNED and
	 * MA_PLANNED, but these are display catalog strings and not attributes.
	 */
	public static final String CT_END_DATE="~v7TVVxdkJb1A[End Date]";
	public static final String CT_PLANNED="~85TVpxdkJH5A[Planned]";
	public static final String CT_PLANNIFICATION_TYPE="~d6TVMydkJz8A[Plannification Type]";
	public static final String CT_PLANNED_HOURS_PERCENTAGE="~Q4TVEzdkJfCA[Planned hours percentage]";
	public static final String CT_TYPE="~y41kh1ykJ1WE[Type]";
	public static final String CT_ASSIGNED="~bjoockykJDNV[Assigned]";
	public static final String CT_RESOURCE="~FlooLlykJvQV[Resource]";
	public static final String CT_APPROVERS="~pCRBJwIlJP5B[Approvers]";
	public static final String CT_CREATED="~N9Bqh4znJT8E[Create]";

	/**
	 * Labels for the validity date, period, subtotal and empty-state text.
	 */
	public static final String CT_DATA_VALIDITY_DATE="~P9MZof92KDwN[Data Validity Date]";
	public static final String CT_CONCERNED_PERIOD="~(BMZOf92K9sN[Concerned Period]";
	public static final String CT_SUB_TOTAL="~XAMZ1k92KjzN[Sub Total]";
	public static final String CT_NO_TASKS="~z9MZXu92KD1O[No Tasks]";

	// Colors
	public static final String CUSTOM_GRAY = "E8E6DE";
	/**
	 * Colours are six-digit hexadecimal values with no leading "#".
	 */
	public static final String CUSTOM_BLUE = "000099";
	public static final String RED_DARK = "C70000";
	public static final String GREEN_DARK = "458C39";	
	public static final String GRAY_POLICE="8F8F8F";
	public static final String CUSTOM_TREE_COLOR = "0054B3";

	/**
	 * Two shades of blue used alongside CUSTOM_BLUE.
	 */
	public static final String BLUE_LIGHT="59A7FF";
	public static final String BLUE_MEDIUM="247BDE";

	//Pictures 
	public static final String PIC_PLANNED_PROJECT="~G(794hMFJH)E[Planned Project]";
	/**
	 * Picture identifiers for the planned object types. The phase picture has no matching
	 * metaclass constant in this class.
	 */
	public static final String PIC_PLANNED_TASK="~6)79kiMFJvBF[Planned Task]";
	public static final String PIC_PLANNED_PHASE="~Iy79bhMFJH5F[Planned Phase]";


	// Options
	public static final String PLANNING_TYPE_HOURS = "H";
	/**
	 * Planning type codes. "H" is also the value of UNIT_TIME_HOUR, so a single lookup that mixes
	 * planning types and time units cannot tell the two apart.
	 */
	public static final String PLANNING_TYPE_ACTIVITY_PART = "P";

	/**
	 * Timesheet status codes are single letters and must stay distinct from one another,
	 * TS_NO_TIMESHEET included.
	 */
	public static final String TS_APPROVED = "A";
	public static final String TS_SUBMITTED = "S";
	/**
	 * The declaration below is separate from the opened, submitted and approved codes. It marks a
	 * week where the resource has no timesheet at all.
	 */
	public static final String TS_OPENED="O";
	// Used when no timesheet has been done by the resource in a certain week
	public static final String TS_NO_TIMESHEET="X";
	
	//Get approver table
	public static final String APPROVE_PREFIX="A::";
	
	//LOGIN STATUS 
	public static final String LOGIN_ACTIVE="1";
	
	//Tasks report
	public static final String UNIT_TIME_DAY="D";
	/**
	 * Same letter as PLANNING_TYPE_HOURS. Compare a time unit only against the UNIT_TIME_* values.
	 */
	public static final String UNIT_TIME_HOUR="H";
	
	/**
	 * Time-scale options. NTS stands apart from the BM and BW scales, so it is a separate option
	 * and not a third period length.
	 */
	public static final String NO_TIME_SCALING="NTS";
	
	public static final String TIME_SCALE_BY_MONTH="BM";
	public static final String TIME_SCALE_BY_WEEK="BW";
	
	/**
	 * These are whole words, not single-letter codes like the other options. A value compared with
	 * equals must match them exactly, including case.
	 */
	public static final String SHOW_REMAINING_YES="Yes";
	public static final String SHOW_REMAINING_NO="No";
	
	/**
	 * Plain icon file names. The percent-encoded web forms are declared below.
	 */
	public static final String CREATE_PNG="cicreate.png";
	public static final String CREATE_DISABLED_PNG="createdisabled.png";
	
	
	/**
	 * The "%2e" in these names is the percent-encoded form of ".", so each web constant is the
	 * same file name as its plain counterpart. Keep each pair in step when a file is renamed.
	 */
	public static final String CREATE_DISABLED_PNG_WEB="createdisabled%2epng";
	/**
	 * Plain-name counterpart is CREATE_PNG above.
	 */
	public static final String CREATE_PNG_WEB="cicreate%2epng";;
	/**
	 * CHECK_GREEN_WEB below is this same file name with the dot percent-encoded. Rename both
	 * together.
	 */
	public static final String CHECK_GREEN = "check_green.gif";
	public static final String CHECK_GREEN_WEB="check_green%2egif";
	
	//DELETE ICON
	public static final String DELETE_ICON="~(cw7BBYwEnR5[Delete]";
	
	/**
	 * Metapicture identifier, separate from the CHECK_GREEN gif file names above.
	 */
	public static final String CHECK_GREEN_METAPICTURE="~XRNWz9ONHPzP[check]";
	// End Options
}
