/*
 * Runs a one-off import. initialize opens an environment with administrator credentials, creates a
 * transaction and opens a root on the transaction's owned database. main then imports a fixed file
 * and commits through the root. megaRoot is non-null only when every step succeeded, and main
 * tests it before importing. release must run last so the error log session opened in initialize
 * is closed.
 */
package com.pribenia.modeling.api.jni.test;

import com.pribenia.modeling.api.MegaApplication;
import com.pribenia.modeling.api.MegaDatabase;
import com.pribenia.modeling.api.MegaEnvironment;
import com.pribenia.modeling.api.MegaEnvironments;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaTransaction;
import com.pribenia.modeling.api.MegaTransactions;
import com.pribenia.modeling.api.log.ErrorLogFormater;
import com.pribenia.modeling.api.util.MegaMacro;

public class TestAddFunction extends MegaMacro{
    MegaApplication megaApplication = null;
    MegaEnvironments megaEnvironments = null;
    MegaEnvironment megaEnvironment = null;
    MegaTransaction megaTransaction = null;
    MegaDatabase megaDatabase = null;
    MegaRoot megaRoot = null;
    ErrorLogFormater err = null;

    public void initialize()
    {
        this.megaApplication = new MegaApplication();
        this.megaEnvironments = this.megaApplication.getEnvironments();
        this.megaEnvironment = this.megaEnvironments.get("C:\\mega\\750-3866.Us_VM\\EnvTestsLab_SQLEXPRESS_750tst_default_3866");
        this.megaEnvironment.setCurrentAdministrator("mega");
        this.megaEnvironment.setCurrentPassword("");
        this.megaDatabase = this.megaEnvironment.databases().get("EA");
        MegaTransactions megaTransactions = this.megaEnvironment.transactions();
        this.megaTransaction = null;
        this.megaRoot = null;
        this.err = null;
        // Only the transactions collection, the created transaction and its owned database are
        // null-checked. A null at any of them prints a message without a newline and leaves
        // megaRoot and err null.
        if(megaTransactions != null)
        {
            this.megaTransaction = this.megaEnvironment.transactions().create(megaDatabase,"mega");
            if(this.megaTransaction != null)
            {
                MegaDatabase db = this.megaTransaction.getOwnedDatabase();
                if(db != null)
                {
                    this.megaRoot = db.openEx("");
                    this.err = new ErrorLogFormater();
                    this.err.openSession(this.megaRoot);
                }
                else
                    System.out.print("Database is null object is null");
            }
            else
                System.out.print("Transaction object is null");
        }
        else
            System.out.print("Transactions object is null");
    }

    public void release()
    {
        // err is null when initialize stopped early, and nothing else opened there is released
        // here.
        if(this.err != null)
            this.err.closeSession();
    }

    public  void importer(MegaRoot currentRoot,MegaDatabase db)
    {
        // Imports into the database passed in and then commits through the root. main passes the
        // environment's database, not the owned database the root was opened on.
        db.Import("v:\\Projects\\Viewpoint\\20140429.mgl","c:\\error.txt","");
        currentRoot.megaCommit();
    }

    public static void main(String[] args)
    {
        TestAddFunction test = new TestAddFunction();
        test.initialize();
        if(test.megaRoot != null)
        {
            test.importer(test.megaRoot,test.megaDatabase);
        }
        test.release();
    }
}
