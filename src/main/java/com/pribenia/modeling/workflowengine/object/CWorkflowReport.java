/*
 * Collects user-facing workflow messages into one string and remembers the type of the last
 * message added. addMessageFromContext puts a localized template from the root's resources in
 * front of each failure type; for action failures it fills the template's tags from the workflow
 * context. getMessage and getWarningMessage return the same stored text, choosing by whether the
 * last type is below or above 100. A success flag, which starts true, is kept alongside and
 * changes only through the protected setter.
 */
package com.pribenia.modeling.workflowengine.object;

import java.util.regex.Matcher;

import com.pribenia.modeling.api.MegaRoot;

public class CWorkflowReport
{
    // Type message
    public static final int TypeMessage_Standard = 0;
    public static final int TypeMessage_Action = 1;
    public static final int TypeMessage_PreCondition = 2;
    public static final int TypeMessage_PostCondition = 3;
    public static final int TypeMessage_Instanciation = 4;
    public static final int TypeMessage_NextUser = 5;

    // Type message warning
    public static final int TypeMessageWarning_PreCondition = 100 + TypeMessage_PreCondition;
    private static final int TypeMessageWarning = 100;

    // Code templates
    public static final String codeTemplateNextUserMandatory = "~2WaJ1LciFL8G[Next User Mandatory]";
    public static final String codeTemplatePropertyMandatory = "~nN1ZTneiFXlR[Property Mandatory]";
    public static final String codeTemplateWorkflowNotInRunning =
        "~aoybWtPoA5B0[The workflow is not in running]";
    public static final String codeTemplateUniqueInstanciation =
        "~4BOByx2qGbfC[Unique Instanciation]";
    public static final String codeTemplateTransitionNotPossible =
        "~UA2CI53QGr01[Transition not possible]";
    public static final String codeTemplateWorkflowActionError =
        "~eXsuIH(XGDQR[Workflow Action Error]";
    public static final String codeTemplateWorkflowLocked = "~XA2Cy83QGL21[Workflow is Locked]";
    public static final String codeTemplateTryAgainLater =
        "~hgkULkdHKr2S[Try again later]";
    public static final String codeTemplateImpossibleToModify =
        "~KOkWuM8OKnqR[Impossible To Modify]";

    private static final String codeTemplateCheckConditionFailed = "~wgscM4AJFX)Q[Check Condition Failed]";

    private static final String codeTemplateInstanciationFailed = "~lgsce1AJFnvQ[Instanciation Failed]";

    private static final String codeTemplateActionFailed = "~s6Kx)sEJFPo6[Action Failed]";

    private static final String codeTemplateNextUserFailed = "~JY(LYaLcFvtS[Next User Failed]";

    /**
     * Placeholders in the action-failure template. replaceFirst uses each one as a
     * regular-expression pattern, in which these angle brackets match literally, and only the
     * first occurrence is replaced.
     */
    public static final String tagTransition = "<transition>";

    public static final String tagWorkflow = "<workflow>";

    public static final String tagAction = "<action>";

    public static final String tagMessage = "<message>";

    // Mega Root
    private MegaRoot m_mgRoot = null;

    // Message
    private String m_strMessage = "";

    // Type message
    private int m_iTypeMessage = TypeMessage_Standard;

    // Succes
    private boolean m_bSucces = true;

    /*****************************************************************************
     * Constructor
     *****************************************************************************/

    /**
     * Constructor
     * @param p_mgRoot : MegaRoot void
     */
    public CWorkflowReport(MegaRoot p_mgRoot)
    {
        m_mgRoot = p_mgRoot;
    }

    /*****************************************************************************
     * Set message
     *****************************************************************************/

    /**
     * Add message
     */
    public void addMessage(String p_strMessage, int p_iTypeMessage)
    {
        // With a null context, an action-failure template keeps its tags unreplaced.
        addMessageFromContext(p_strMessage, p_iTypeMessage, null);
    }

    public void addMessageFromContext(String p_strMessage, int p_iTypeMessage,
        WorkflowContext p_ojWorkflowContext)
    {
        // Each message after the first is separated by a CRLF; for example, adding the standard
        // messages "A" and then "B" gives "A\r\nB".
        if (!m_strMessage.isEmpty())
        {
            m_strMessage = m_strMessage.concat("\r\n");
        }

        if (p_iTypeMessage == TypeMessage_Action)
        {
        	
            String strMessage =
                m_mgRoot.currentEnvironment().resources().codeTemplate(codeTemplateActionFailed,
                    "DefaultGui");

            // The context must also be a WorkflowEngineTransitionTrigger, or the cast below throws
            // ClassCastException; the short name of its canceled action fills the action tag.
            if (p_ojWorkflowContext != null)
            {
                strMessage =
                    strMessage
                        .replaceFirst(tagWorkflow, Matcher.quoteReplacement(p_ojWorkflowContext.getWorkflowDefinition().getName()));
                strMessage =
                    strMessage.replaceFirst(tagTransition, Matcher.quoteReplacement(p_ojWorkflowContext.getTransitionToTrigger()
                        .getName()));
                strMessage =
                    strMessage.replaceFirst(tagAction, Matcher.quoteReplacement(((WorkflowEngineTransitionTrigger)p_ojWorkflowContext).getCanceledWorkflowAction().getProp(CWorkflowObject.MA_ShortName)));
                // The replacement texts are quoted, so a '$' or '\' in the names or the message
                // is copied as is.
                strMessage = strMessage.replaceFirst(tagMessage, Matcher.quoteReplacement(p_strMessage));
            }

            m_strMessage = m_strMessage.concat(strMessage);
            // This trailing CRLF, plus the separator added before the next message, leaves an
            // empty line after an action failure.
            m_strMessage = m_strMessage.concat("\r\n");
        }
        else if (p_iTypeMessage == TypeMessage_PreCondition)
        {
            // Precondition and postcondition failures share one template, placed on its own line
            // above the caller's text.
            m_strMessage =
                m_strMessage.concat(m_mgRoot.currentEnvironment().resources().codeTemplate(
                    codeTemplateCheckConditionFailed, "DefaultGui"));
            m_strMessage = m_strMessage.concat("\r\n");
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        else if (p_iTypeMessage == TypeMessage_PostCondition)
        {
            m_strMessage =
                m_strMessage.concat(m_mgRoot.currentEnvironment().resources().codeTemplate(
                    codeTemplateCheckConditionFailed, "DefaultGui"));
            m_strMessage = m_strMessage.concat("\r\n");
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        else if (p_iTypeMessage == TypeMessage_Instanciation)
        {
            // For instantiation and next-user failures, the caller's text follows the template
            // directly, with no line break between them.
            m_strMessage =
                m_strMessage.concat(m_mgRoot.currentEnvironment().resources().codeTemplate(
                    codeTemplateInstanciationFailed, "DefaultGui"));
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        else if (p_iTypeMessage == TypeMessage_NextUser)
        {
            m_strMessage =
                m_strMessage.concat(m_mgRoot.currentEnvironment().resources().codeTemplate(
                    codeTemplateNextUserFailed, "DefaultGui"));
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        else if (p_iTypeMessage == (TypeMessageWarning_PreCondition))
        {
            m_strMessage =
                m_strMessage.concat(m_mgRoot.currentEnvironment().resources().codeTemplate(
                    codeTemplateCheckConditionFailed, "DefaultGui"));
            m_strMessage = m_strMessage.concat("\r\n");
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        else
        {
            m_strMessage = m_strMessage.concat(p_strMessage);
        }
        // The last type added becomes the type of the whole text: after a 102 warning and then a
        // standard message, getMessage returns both texts and getWarningMessage returns "".
        m_iTypeMessage = p_iTypeMessage;
    }

    /*****************************************************************************
     * Reset message
     *****************************************************************************/

    /**
     * Reset message
     */
    public void resetMessage()
    {
        // Clears only the text; the last message type and the success flag keep their values.
        m_strMessage = "";
    }

    /*****************************************************************************
     * Get message
     *****************************************************************************/

    /**
     * Get message
     * @return String
     */
    public String getMessage()
    {
        String strMessage = "";

        // Types 0 to 5 count as errors here, so text added with those types is returned.
        if (getTypeMessage() < TypeMessageWarning)
        {
            strMessage = m_strMessage;
        }

        return strMessage;
    }

    /**
     * Get warning message
     * @return String
     */
    public String getWarningMessage()
    {
        String strMessage = "";

        if (getTypeMessage() > TypeMessageWarning)
        {
            strMessage = m_strMessage;
        }

        return strMessage;
    }

    /*****************************************************************************
     * Get message type
     *****************************************************************************/

    /**
     * Get message type
     * @return int
     */
    public int getTypeMessage()
    {
        return m_iTypeMessage;
    }

    /*****************************************************************************
     * Get Succes
     *****************************************************************************/

    /**
     * Get succes
     * @return boolean : true if succes
     */
    public boolean isSucces()
    {
        // Starts true and changes only through setSucces.
        return m_bSucces;
    }

    /*****************************************************************************
     * Set Succes
     *****************************************************************************/

    /**
     * Set succes
     * @param p_bSucces
     */
    protected void setSucces(boolean p_bSucces)
    {
        m_bSucces = p_bSucces;
    }

}
