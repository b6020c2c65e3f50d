package com.pribenia.modeling.api;

/**
 * Connect with a [Server][\]database string before creating tokens. validateToken returns three
 * values: 1 for valid, -1 for expired, and 0 for a missing token or a wrong locator. Test for 1,
 * because -1 is also non-zero. createToken options are separated by CrLf.
 */
public interface MegaTokenManager extends MegaCOMObject {

    /**
     * Connect the repository
     *
     * @param databaseServer The Server and the database name. The format is [Server][\]database name.
     */
    void connect(String databaseServer);

    /**
     * Create a token for the current transaction.
     *
     * @param optionalParameters A string containing optional parameters:[IDASTL:ID],[DUR:Duration],[PWD:Password],[LCK:Lock] with
     *                           CrLf as separator.
     *
     * @return The token created
     */
    String createToken(Object optionalParameters);

    /**
     * Validate a token.
     *
     * @param activationTokenlocator Location of the token to validate.
     *
     * @return
     * <ul>
     * <li>0 if no /2/ tokens exist of if token locator points to a wrong object</li>
     * <li>1 if activation token is valid</li>
     * <li>-1 if activation token has expired</li>
     * </ul>
     */
    long validateToken(String activationTokenlocator);

    /**
     * Return infos from an activation token.
     *
     * @param activationTokenlocator Token locator
     * @param infosID                <ul>
     *                               <li>0: transaction</li>
     *                               <li>1: user</li>
     *                               <li>2: ID</li>
     *                               <li>3: last activation date</li>
     *                               </ul>
     */
    Object getTokenInfos(String activationTokenlocator, Object infosID);

}
